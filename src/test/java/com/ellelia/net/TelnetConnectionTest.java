package com.ellelia.net;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * TelnetConnection against Debian's telnetd (inetutils, started by its inetd here on port 23
 * of localhost, running a shell as nobody): the options are negotiated, a command's output comes
 * back between its echo and the next prompt, and the echo sees the session.
 */
public class TelnetConnectionTest {

	@Test
	public void runsACommandOnARealServer() throws Exception {
		File dir = Files.createTempDirectory("telnet").toFile();
		int port = 23;
		File conf = new File(dir, "inetd.conf");
		FileWriter w = new FileWriter(conf);
		w.write("127.0.0.1:" + port + " stream tcp nowait nobody /usr/sbin/telnetd telnetd -E /bin/sh\n");
		w.close();
		Process server = new ProcessBuilder("/usr/sbin/inetutils-inetd", "-d", "-p",
				new File(dir, "inetd.pid").getPath(), conf.getPath()).redirectErrorStream(true).start();
		try {
			FTPConnectionTest.waitForPort(port);
			final Vector echoed = new Vector();
			TelnetConnection.defaultEcho = new TelnetEchoFactory() {
				public TelnetEcho getTelnetEcho(TelnetConnection c) {
					return new TelnetEcho() {
						public void connect(String host) { echoed.addElement("connect " + host); }
						public void disconnect() { echoed.addElement("disconnect"); }
						public void output(String s) { echoed.addElement(s); }
						public void timeout() { echoed.addElement("timeout"); }
					};
				}
			};
			TelnetConnection telnet = new TelnetConnection("127.0.0.1");
			telnet.setPrompt("$ ");
			telnet.waitFor("$ ", 10000);
			assertEquals("hello\r\n", telnet.sendLine("echo hel''lo"));
			telnet.disconnect();
			assertEquals("connect 127.0.0.1", echoed.firstElement());
			assertTrue(echoed.toString().indexOf("hello") >= 0);
		} finally {
			TelnetConnection.defaultEcho = null;
			server.destroy();
		}
	}
}
