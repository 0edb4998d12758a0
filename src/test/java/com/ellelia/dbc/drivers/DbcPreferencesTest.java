/*
 * Tests the dbc_preferences driver in three ways: as a command run in a separate JVM through
 * TempInstall, as the source of settings that the DbcJavac driver then reads, and as a Swing
 * window driven in this JVM. The command-line tests share one TempInstall per test. run creates it
 * on first use and tearDown deletes it. exitCode holds only the status of the last run, so each
 * run's status must be asserted before the next run overwrites it. The window test points
 * user.home at the temp folder and restores it afterwards.
 */
package com.ellelia.dbc.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wizard.app.WizardAppTest.find;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.TempInstall;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbcPreferencesTest
{
	/**
	 * JUnit gives each test a fresh folder and removes it afterwards; the preferences file and the
	 * compiler's output folder are created there.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copied from the install after each run, because every run in a test reuses the same
	 * TempInstall.
	 */
	private int exitCode;
	private TempInstall install;

	@After
	public void tearDown() {
		// The window test never calls run, so install stays null there and nothing is deleted.
		if (install != null)
			install.delete();
	}

	/** Runs dbc_preferences in its own JVM from an install in a temp folder; returns its output. */
	private String dbcPreferences(String... args) throws Exception {
		return run("com.ellelia.dbc.drivers.DbcPreferences", args);
	}

	private String run(String main, String... args) throws Exception {
		// Lazy creation lets the window test skip the install, and lets both runs in one test
		// share it, so a preference set by the first run is seen by the second.
		if (install == null)
			install = new TempInstall();
		String out = install.run(main, args);
		exitCode = install.exitCode;
		return out;
	}

	/** -set writes the preferences file, -show prints the new value; a refused value changes nothing. */
	@Test(timeout = 20000)
	public void setThenShow() throws Exception {
		String prefs = new File(tmp.getRoot(), "jcontract.preferences").getPath();
		// Two -set pairs in one call, with the preferences file as the last argument.
		dbcPreferences("-set", "Monitor.Type=GUI", "-set", "Instrumentation.@pre=false", prefs);
		assertEquals(0, exitCode);
		String shown = dbcPreferences("-show", prefs);
		assertTrue(shown, shown.contains("Monitor.Type = GUI"));
		assertTrue(shown, shown.contains("Instrumentation.@pre = false"));

		// FANCY is not an allowed Monitor.Type, so the run exits with 1; the following -show must
		// still print GUI, which shows the refused set left the file as it was.
		String refused = dbcPreferences("-set", "Monitor.Type=FANCY", prefs);
		assertEquals(1, exitCode);
		assertTrue(refused, refused.contains("Monitor.Type=FANCY: value should be one of"));
		assertTrue(dbcPreferences("-show", prefs).contains("Monitor.Type = GUI"));
	}

	/** dbc_javac reads the preferences dbc_preferences wrote: with @pre off, only the other contracts are checked. */
	@Test(timeout = 60000)
	public void dbcJavacUsesTheSetPreference() throws Exception {
		// No file argument, so the value goes to the install's default preferences location, which
		// the DbcJavac run in the same install then reads.
		dbcPreferences("-set", "Instrumentation.@pre=false");
		assertEquals(0, exitCode);
		File out = tmp.newFolder("out");
		// Compiles the shipped Stack example against the install's jar into out; the log is the
		// assertion message, so a failure shows the compiler output.
		String log = run("com.ellelia.dbc.drivers.DbcJavac", "-Znologo", "-d", out.getPath(), "-classpath",
			install.jar.getPath(), "-sourcepath", install.examples.getPath(),
			new File(install.examples, "Stack.java").getPath());
		assertEquals(log, 0, exitCode);
		TempInstall.assertPreOffInvariantChecked(out);
	}

	/** The window edits a value and Save writes it to the preferences file; closing keeps its bounds. */
	@Test(timeout = 10000)
	public void windowSavesTheEditedValue() throws Exception {
		final File prefs = new File(tmp.getRoot(), "jcontract.preferences");
		String home = System.getProperty("user.home");
		// Redirected so the window's .jcontract properties file is created under the temp folder;
		// finally puts the old value back.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			DbcPreferencesOptions.load();
			// Both option sets are loaded before the frame is built, because the frame is given
			// DbcOptions.getOptions().
			DbcOptions.load(false, prefs);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {
				DbcPreferencesFrame frame = new DbcPreferencesFrame(null, DbcOptions.getOptions());
				JTable table = (JTable) find(frame.getContentPane(), JTable.class, null);
				// Finds the row whose key column holds the option and writes the new command into
				// its value column, as a user edit would.
				for (int i = 0; i < table.getRowCount(); i++)
					if (table.getValueAt(i, 0).equals("Editor.command"))
						table.setValueAt("gvim -f", i, 1);
				((AbstractButton) find(frame.getContentPane(), AbstractButton.class, "Save")).doClick();
				frame.dispose();
			}});
			// This empty task runs only after the events queued before it, including the
			// window-closed handling, so the bounds file exists when it is checked below.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } }); // windowClosed
			// Read as ISO-8859-1 so each byte maps to exactly one char.
			String saved = new String(Files.readAllBytes(prefs.toPath()), "ISO-8859-1");
			assertTrue(saved, saved.contains("Editor.command=gvim -f"));
			// Save must update the in-memory option as well as the file.
			assertEquals("gvim -f", DbcOptions.instance().getOption("Editor.command"));
			assertTrue(new File(tmp.getRoot(), ".jcontract/dbc_preferences.properties").isFile());
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
