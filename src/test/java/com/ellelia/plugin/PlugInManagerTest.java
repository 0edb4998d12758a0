package com.ellelia.plugin;

import static org.junit.Assert.*;
import static wizard.app.WizardAppTest.find;

import com.ellelia.app.SmallApp;
import com.ellelia.fontchooser.FontChooserPlugIn;
import com.ellelia.plugin.gui.PlugInPanel;
import com.ellelia.plugin.sample.SamplePlugIn;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Plug-ins installed from a jar: loaded (the one not on the class path through JarClassLoader),
 * started, connected to the console, listed and removed in the Plug-ins panel, shut down; the
 * font chooser's choice reaches the console and is saved with the plug-in.
 */
public class PlugInManagerTest {

	static String menus(JMenuBar bar) {
		String s = "";
		for (int i = 0; i < bar.getMenuCount(); i++) s += bar.getMenu(i).getText() + ";";
		return s;
	}

	/** A jar with SamplePlugIn, FontChooserPlugIn and a plug-in compiled here, on no class path. */
	static File makeJar(File dir) throws Exception {
		File src = new File(dir, "JarOnlyPlugIn.java");
		Files.write(src.toPath(), ("public class JarOnlyPlugIn extends com.ellelia.plugin.PlugIn {"
				+ " public static int started; public String getPrettyName() { return \"Jar Only\"; }"
				+ " public int getVersion() { return 2; }"
				+ " public void startUp(com.ellelia.app.App a, boolean f) { super.startUp(a, f); started++; } }").getBytes());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
		File jar = new File(dir, "plugins.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		String[] names = { "com/ellelia/plugin/sample/SamplePlugIn.class", "com/ellelia/plugin/sample/SamplePlugIn$1.class",
				"com/ellelia/fontchooser/FontChooserPlugIn.class", "JarOnlyPlugIn.class" };
		for (int i = 0; i < names.length; i++) {
			InputStream in = i < 3 ? PlugInManagerTest.class.getClassLoader().getResourceAsStream(names[i])
					: new java.io.FileInputStream(new File(dir, names[i]));
			out.putNextEntry(new JarEntry(names[i]));
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
			in.close();
		}
		out.close();
		new File(dir, "JarOnlyPlugIn.class").delete();
		return jar;
	}

	@Test
	public void installsStartsConnectsAndShutsDownPlugInsFromAJar() throws Exception {
		File dir = Files.createTempDirectory("plugins").toFile();
		final SmallApp app = new SmallApp();
		PlugInManager manager = app.getPlugInManager();
		final Vector events = new Vector();
		manager.addListener(new PlugInListener() {
			public void afterStartUp(PlugIn p) { events.addElement("up " + p.getName()); }
			public void beforeShutDown(PlugIn p) { events.addElement("down " + p.getName()); }
		});

		PlugInSet set = manager.addPlugIns(makeJar(dir));
		assertEquals(3, set.size());
		PlugIn jarOnly = manager.findPlugIn("JarOnlyPlugIn");
		assertNotNull(jarOnly);
		assertTrue(jarOnly.getClass().getClassLoader() instanceof com.ellelia.util.JarClassLoader);
		assertNotNull(manager.findPlugIn(SamplePlugIn.class));
		// SamplePlugIn's menu stands before the last (Help) menu.
		assertEquals("Sample;Help;", menus(app.getConsole().getJMenuBar()));

		// The Plug-ins panel lists a sorted copy; removing Sample there and applying shuts it down.
		final PlugInPanel panel = new PlugInPanel(app);
		JList list = (JList) find(panel, JList.class, null);
		assertEquals(3, list.getModel().getSize());
		assertEquals("Sample PlugIn (build 1)", list.getModel().getElementAt(2).toString());
		list.setSelectedIndex(2);
		((AbstractButton) find(panel, AbstractButton.class, "Remove")).doClick();
		panel.apply();
		assertNull(manager.findPlugIn(SamplePlugIn.class));
		assertEquals("Help;", menus(app.getConsole().getJMenuBar()));
		assertEquals(2, manager.getPlugInSet().size());
		// a menu with a separator: the item after it takes the chosen font too
		JMenu edit = new JMenu("Edit");
		edit.add("Cut");
		edit.addSeparator();
		JMenuItem paste = edit.add("Paste");
		app.getConsole().getJMenuBar().add(edit);

		// The font chooser: its dialog's choice is put on the console's components, and it is
		// saved and read back with the plug-in.
		final FontChooserPlugIn fonts = (FontChooserPlugIn) manager.findPlugIn(FontChooserPlugIn.class);
		// its start-up check passes a runtime whose version has one part, such as "17"
		String javaVersion = System.getProperty("java.version");
		System.setProperty("java.version", "17");
		try {
			fonts.verify1_2();
		} finally {
			System.setProperty("java.version", javaVersion);
		}
		Thread t = new Thread() { public void run() { fonts.configure(); } };
		t.start();
		Dialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++) if (ws[j] instanceof Dialog && ws[j].isShowing()) dialog = (Dialog) ws[j];
		}
		assertNotNull(dialog);
		final Dialog d = dialog;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((AbstractButton) find(d, AbstractButton.class, "OK")).doClick();
		} });
		t.join(5000);
		Font chosen = fonts.getNewFont();
		assertNotNull(chosen);
		assertEquals(chosen, app.getConsole().getJMenuBar().getFont());
		assertEquals(chosen, paste.getFont());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		fonts.writeOn(out);
		out.close();
		FontChooserPlugIn read = (FontChooserPlugIn) PlugIn.readFrom(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(chosen, read.getNewFont());

		assertTrue(events.contains("up JarOnlyPlugIn"));
		assertTrue(events.contains("down SamplePlugIn"));
	}
}
