package com.ellelia.dbc.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.TempInstall;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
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
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private int exitCode;
	private TempInstall install;

	@After
	public void tearDown() {
		if (install != null)
			install.delete();
	}

	/** Runs dbc_preferences in its own JVM from an install in a temp folder; returns its output. */
	private String dbcPreferences(String... args) throws Exception {
		return run("com.ellelia.dbc.drivers.DbcPreferences", args);
	}

	private String run(String main, String... args) throws Exception {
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
		dbcPreferences("-set", "Monitor.Type=GUI", "-set", "Instrumentation.@pre=false", prefs);
		assertEquals(0, exitCode);
		String shown = dbcPreferences("-show", prefs);
		assertTrue(shown, shown.contains("Monitor.Type = GUI"));
		assertTrue(shown, shown.contains("Instrumentation.@pre = false"));

		String refused = dbcPreferences("-set", "Monitor.Type=FANCY", prefs);
		assertEquals(1, exitCode);
		assertTrue(refused, refused.contains("Monitor.Type=FANCY: value should be one of"));
		assertTrue(dbcPreferences("-show", prefs).contains("Monitor.Type = GUI"));
	}

	/** dbc_javac reads the preferences dbc_preferences wrote: with @pre off, only the other contracts are checked. */
	@Test(timeout = 60000)
	public void dbcJavacUsesTheSetPreference() throws Exception {
		dbcPreferences("-set", "Instrumentation.@pre=false", "-set", "Monitor.Type=NONE");
		assertEquals(0, exitCode);
		File out = tmp.newFolder("out");
		String log = run("com.ellelia.dbc.drivers.DbcJavac", "-Znologo", "-d", out.getPath(), "-classpath",
			install.jar.getPath(), "-sourcepath", install.examples.getPath(),
			new File(install.examples, "Stack.java").getPath());
		assertEquals(log, 0, exitCode);
		String home = System.setProperty("user.home", install.user.getPath()); // the runtime's Monitor.Type=NONE
		try {
			DbcOptions.load(false);
			Class stack = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader())
				.loadClass("Stack");
			Object s = stack.getConstructor(int.class).newInstance(0);   // @pre capacity > 0: off
			try {
				stack.getMethod("drop", int.class).invoke(s, 5);
				fail("@invariant not checked");
			} catch (InvocationTargetException e) {
				assertEquals("invariant", ((jcontract.ContractException) e.getCause()).getKind());
			}
		} finally {
			System.setProperty("user.home", home);
		}
	}

	private static Component find(Container c, Class type, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return k;
			if (k instanceof Container) {
				Component f = find((Container) k, type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The window edits a value and Save writes it to the preferences file; closing keeps its bounds. */
	@Test(timeout = 10000)
	public void windowSavesTheEditedValue() throws Exception {
		final File prefs = new File(tmp.getRoot(), "jcontract.preferences");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			DbcPreferencesOptions.load();
			DbcOptions.load(false, prefs);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {
				DbcPreferencesFrame frame = new DbcPreferencesFrame(null, DbcOptions.getOptions());
				JTable table = (JTable) find(frame.getContentPane(), JTable.class, null);
				for (int i = 0; i < table.getRowCount(); i++)
					if (table.getValueAt(i, 0).equals("Editor.command"))
						table.setValueAt("gvim -f", i, 1);
				((AbstractButton) find(frame.getContentPane(), AbstractButton.class, "Save")).doClick();
				frame.dispose();
			}});
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } }); // windowClosed
			String saved = new String(Files.readAllBytes(prefs.toPath()), "ISO-8859-1");
			assertTrue(saved, saved.contains("Editor.command=gvim -f"));
			assertEquals("gvim -f", DbcOptions.instance().getOption("Editor.command"));
			assertTrue(new File(tmp.getRoot(), ".jcontract/dbc_preferences.properties").isFile());
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
