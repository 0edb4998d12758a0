package com.ellelia.tool;

import static org.junit.Assert.*;

import com.ellelia.app.SmallApp;
import com.ellelia.file.FileCache;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.TextResultWindow;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A command-line tool, defined as the program defines one (a command with %F for each file and
 * the extensions it takes), run by the batch executor over a set of files: its output shows in
 * its result window, and a file of another extension is skipped.
 */
public class CommandLineToolTest {

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void runsOverTheFilesAndShowsItsOutput() throws Exception {
		SmallApp app = new SmallApp();
		File dir = Files.createTempDirectory("tool").toFile();
		AssortedBatch files = new AssortedBatch(new Object[] {
				new FileCache(write(dir, "a.txt", "hello")),
				new FileCache(write(dir, "b.txt", "hello, world")),
				new FileCache(write(dir, "c.dat", "skipped")) });

		CommandLineTool tool = new CommandLineTool("Count");
		tool.setCommandLine("wc -c %F");
		tool.setFileExtensions("txt");
		tool.setKeepOutput(true);
		tool.setConsole(app.getConsole());

		java.util.Vector tools = new java.util.Vector();
		tools.addElement(tool);
		BatchExecutor.apply(tools, files, false);
		TextResultWindow window = null;
		String text = "";
		for (int i = 0; i < 100 && text.indexOf("b.txt") < 0; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
			window = (TextResultWindow) tool.getResultWindow();
			if (window != null) text = window.getText();
		}
		assertNotNull(window);
		assertTrue(text, text.indexOf("5 " + new File(dir, "a.txt").getPath()) >= 0);
		assertTrue(text, text.indexOf("12 " + new File(dir, "b.txt").getPath()) >= 0);
		assertTrue(text, text.indexOf("c.dat") < 0);
	}

	/** A command that writes much to its error output before its normal output does not hang the tool. */
	@Test(timeout = 20000)
	public void aCommandFillingItsErrorOutputStillFinishes() throws Exception {
		File dir = Files.createTempDirectory("tool").toFile();
		File script = write(dir, "noisy.sh", "head -c 200000 /dev/zero | tr '\\0' x >&2\necho ok\n");
		CommandLineTool tool = new CommandLineTool("Noisy");
		tool.setCommandLine("sh %F");
		tool.setBooleanFilter(true);
		ProcessInfo info = (ProcessInfo) tool.apply(new FileCache(script), null);
		assertEquals("ok\n", info.getStdout().toString());
		assertEquals(200000, info.getStderr().length());
		assertEquals(0, info.getExitStatus());
	}
}
