/*
 * Starts vsftpd as a child process on FTPConnection's default port, with a generated config that
 * allows anonymous uploads and disables passive mode. An FTPConnection then works inside the
 * server's "pub" folder: it makes folders, uploads, sizes, lists, fetches and deletes a file. An
 * echo factory set on the class collects every connect, reply and disconnect for the final checks.
 * waitForPort must succeed before the client connects, and the static echo is cleared in finally
 * so later connections do not inherit it.
 */
package com.ellelia.net;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * FTPConnection against Debian's vsftpd, started here on the FTP port of localhost (anonymous
 * login, uploads allowed): log in, make a folder, store, list, size, fetch and delete a file, with
 * each command and reply shown to the echo.
 */
public class FTPConnectionTest {

	/**
	 * Polls with a plain socket connect up to 100 times, 50 ms apart, so it waits about 5 seconds
	 * before failing the test.
	 */
	public static void waitForPort(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		fail("no server on port " + port);
	}

	@Test
	public void storesListsFetchesAndDeletesOnARealServer() throws Exception {
		File dir = Files.createTempDirectory("ftp").toFile();
		// The anonymous root is made read-only for everyone and pub writable for everyone, so
		// uploads and mkdirs land only in pub.
		File root = new File(dir, "root"), pub = new File(root, "pub"), empty = new File(dir, "empty");
		pub.mkdirs();
		empty.mkdirs();
		pub.setWritable(true, false);
		root.setWritable(false, false);
		int port = FTPConnection.FTP_PORT;
		File conf = new File(dir, "vsftpd.conf");
		FileWriter w = new FileWriter(conf);
		// background=NO keeps vsftpd in the foreground, so destroy on this Process stops the
		// server; pasv_enable=NO leaves only active-mode data connections.
		w.write("listen=YES\nlisten_address=127.0.0.1\nlisten_port=" + port + "\nbackground=NO\n"
				+ "anonymous_enable=YES\nno_anon_password=YES\nanon_root=" + root + "\nwrite_enable=YES\n"
				+ "anon_upload_enable=YES\nanon_mkdir_write_enable=YES\nanon_other_write_enable=YES\n"
				+ "anon_world_readable_only=NO\nlocal_enable=NO\nconnect_from_port_20=NO\npasv_enable=NO\n"
				+ "seccomp_sandbox=NO\nsecure_chroot_dir=" + empty + "\n");
		w.close();
		Process server = new ProcessBuilder("/usr/sbin/vsftpd", conf.getPath()).redirectErrorStream(true).start();
		try {
			waitForPort(port);
			final Vector echoed = new Vector();
			// Set to the loopback address the server listens on.
			FTPConnection.localhostname = "127.0.0.1";
			FTPConnection.defaultEcho = new FTPEchoFactory() {
				public FTPEcho getFTPEcho(FTPConnection c) {
					return new FTPEcho() {
						public void connect(String host) { echoed.addElement("connect " + host); }
						public void disconnect() { echoed.addElement("disconnect"); }
						public void output(String s) { echoed.addElement(s.trim()); }
					};
				}
			};
			FTPConnection ftp = new FTPConnection("127.0.0.1");
			ftp.setUser("anonymous");
			ftp.setPassword("tester@localhost");
			ftp.connect();
			assertTrue(ftp.chdir("pub"));
			assertTrue(ftp.mkdirs("a/b"));
			assertTrue(ftp.put(new ByteArrayInputStream("hello, ftp\n".getBytes()), "hello.txt"));
			// "hello, ftp\n" is 5 + 1 + 1 + 3 + 1 = 11 bytes.
			assertEquals(11, ftp.getSize("hello.txt"));
			assertTrue(ftp.list().contains("hello.txt"));
			File got = new File(dir, "got.txt");
			ftp.get("hello.txt", got.getPath());
			assertEquals("hello, ftp\n", new String(Files.readAllBytes(got.toPath())));
			assertFalse(ftp.chdir("missing", true));
			assertTrue(ftp.rm("hello.txt"));
			assertFalse(ftp.list().contains("hello.txt"));
			ftp.disconnect();
			// The nested folders are checked on disk, not only through the client's reply.
			assertTrue(new File(pub, "a/b").isDirectory());
			assertEquals("connect 127.0.0.1", echoed.firstElement());
			assertTrue(echoed.toString(), echoed.contains("STOR hello.txt"));
			assertEquals("disconnect", echoed.lastElement());
		} finally {
			// Cleared before the server is destroyed, whether or not the test passed.
			FTPConnection.defaultEcho = null;
			server.destroy();
		}
	}
}
