/*
 * Runs a full update cycle against a release folder. Packager runs as a separate java process with
 * the release as its working folder and writes index.txt there. A JDK HttpServer on a free
 * localhost port serves that folder, and a LiveUpdateable stub points LiveUpdate at the index and
 * at an install folder. The first pass runs without a console and checks captured System.out. The
 * second runs on a worker thread with a SmallApp console and is driven through its dialogs with
 * HotKeyDialogTest's helpers.
 */
package com.ellelia.liveupdate;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.ellelia.app.SmallApp;
import com.ellelia.gui.HotKeyDialogTest;
import com.ellelia.liveupdate.gui.AvailableUpdate;
import com.ellelia.liveupdate.gui.ConnectToServer;
import com.ellelia.liveupdate.gui.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Packager writes the index of a release folder (run as its command line runs it, in that
 * folder); the folder is served over HTTP on localhost; LiveUpdate reads the index from the update
 * location, backs up the installed files it replaces and downloads the changed ones, on the
 * command line or through its dialogs.
 */
public class LiveUpdateTest {

	/**
	 * Parent folders are created first so nested paths like bin/tool.txt can be written.
	 */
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
		// Uses this JVM's java and classpath; exit status 0 is required before the index is read.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "com.ellelia.liveupdate.Packager")
				.directory(release).redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
		String index = read(new File(release, "index.txt"));
		assertTrue(index, index.startsWith("Version: UNKNOWN\n"));
		// 9 matches the byte length of the file's text, "new tool" plus a newline.
		assertTrue(index, index.indexOf("File: \"bin/tool.txt\" 9 ") >= 0);
		assertTrue(index, index.endsWith("\nEnd\n"));

		// Port 0 lets the system pick a free port, which is read back below to build the update
		// location.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				// The request path is resolved under the release folder; a missing file gets a 404
				// with an empty body.
				File f = new File(release, x.getRequestURI().getPath());
				byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				// The body is read in full first, so its exact length can be given to
				// sendResponseHeaders.
				x.sendResponseHeaders(f.isFile() ? 200 : 404, b.length);
				OutputStream out = x.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
		final File install = Files.createTempDirectory("install").toFile();
		write(new File(install, "readme.txt"), "version 1\n");
		// A one-element array lets the stub's version change after the anonymous class has
		// captured it.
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
			// With a null console the update reports through System.out.
			new LiveUpdate(app).update(null);
			assertTrue(printed.toString(), printed.toString().indexOf("Successfully installed.") >= 0);
			// readme.txt was installed with other text, so its old copy goes to backup and the new
			// one is staged under update.
			assertEquals("version 1\n", read(new File(install, "backup/readme.txt")));
			assertEquals("version 2\n", read(new File(install, "update/readme.txt")));
			assertEquals("new tool\n", read(new File(install, "update/bin/tool.txt")));
			// Installed files are not overwritten here: update.bat holds a copy command from the
			// staged bin/tool.txt to its installed path.
			assertTrue(read(new File(install, "update/update.bat")).indexOf("copy \"" + new File(install, "update/bin/tool.txt")
					+ "\" \"" + new File(install, "bin/tool.txt") + "\"") >= 0);

			// Now equal to the index's UNKNOWN, so the update reports the version as current.
			version[0] = "UNKNOWN";
			printed.reset();
			new LiveUpdate(app).update(null);
			assertEquals("Your version is current.", printed.toString().trim());
		} finally {
			System.setOut(out);
		}
		try {
			// With the console, the dialogs ask and report.
			version[0] = "1.0";
			final SmallApp gui = new SmallApp();
			final LiveUpdate updater = new LiveUpdate(app);
			// The old install is moved aside and replaced by an empty folder, so this pass has
			// nothing to back up, as the last assertion checks.
			install.renameTo(new File(install.getPath() + ".old"));
			install.mkdir();
			// Run on a worker because each dialog waits for an answer that this thread gives.
			Thread t = new Thread() { public void run() { updater.update(gui.getConsole()); } };
			t.start();
			// Dialogs are awaited and answered in order: confirm the connection, start the
			// download, then read the result box.
			HotKeyDialogTest.click(HotKeyDialogTest.showing(ConnectToServer.class), "OK");
			HotKeyDialogTest.click(HotKeyDialogTest.showing(AvailableUpdate.class), "Download now");
			Window box = HotKeyDialogTest.showing(MessageBox.class);
			assertTrue(labels(box), labels(box).indexOf("Successfully installed.") >= 0);
			assertEquals("new tool\n", read(new File(install, "update/bin/tool.txt")));
			assertFalse(new File(install, "backup/readme.txt").exists());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Joins JLabel texts depth-first, each followed by a space; the result is both the checked
	 * text and the failure message.
	 */
	static String labels(Container c) {
		String s = "";
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JLabel) s += ((JLabel) cs[i]).getText() + " ";
			if (cs[i] instanceof Container) s += labels((Container) cs[i]);
		}
		return s;
	}
}
