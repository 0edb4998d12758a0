package com.ellelia.liveupdate;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Packager writes the index of a release folder (run as its command line runs it, in that
 * folder); the folder is served over HTTP on localhost; LiveUpdate reads the index from the update
 * location, backs up the installed files it replaces and downloads the changed ones.
 */
public class LiveUpdateTest {

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void packagesServesAndUpdatesWithABackup() throws Exception {
		final File release = Files.createTempDirectory("release").toFile();
		write(new File(release, "readme.txt"), "version 2\n");
		write(new File(release, "bin/tool.txt"), "new tool\n");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "com.ellelia.liveupdate.Packager")
				.directory(release).redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
		String index = read(new File(release, "index.txt"));
		assertTrue(index, index.startsWith("Version: UNKNOWN\n"));
		assertTrue(index, index.indexOf("File: \"bin/tool.txt\" 9 ") >= 0);
		assertTrue(index, index.endsWith("\nEnd\n"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				File f = new File(release, x.getRequestURI().getPath());
				byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				x.sendResponseHeaders(f.isFile() ? 200 : 404, b.length);
				OutputStream out = x.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
		final File install = Files.createTempDirectory("install").toFile();
		write(new File(install, "readme.txt"), "version 1\n");
		final String[] version = { "1.0" };
		final String location = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.txt";
		LiveUpdateable app = new LiveUpdateable() {
			public File getInstallDir() { return install; }
			public String getUpdateLocation() { return location; }
			public String getVersion() { return version[0]; }
		};
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new LiveUpdate(app).update(null);
			assertTrue(printed.toString(), printed.toString().indexOf("Successfully installed.") >= 0);
			assertEquals("version 1\n", read(new File(install, "backup/readme.txt")));
			assertEquals("version 2\n", read(new File(install, "update/readme.txt")));
			assertEquals("new tool\n", read(new File(install, "update/bin/tool.txt")));
			assertTrue(read(new File(install, "update/update.bat")).indexOf("copy \"" + new File(install, "update/bin/tool.txt")
					+ "\" \"" + new File(install, "bin/tool.txt") + "\"") >= 0);

			version[0] = "UNKNOWN";
			printed.reset();
			new LiveUpdate(app).update(null);
			assertEquals("Your version is current.", printed.toString().trim());
		} finally {
			System.setOut(out);
			server.stop(0);
		}
	}
}
