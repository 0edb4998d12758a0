/*
 * A minimal App for the framework tests. Its Preferences keep console position and split pane
 * sizes only in fields, and its Console hands out result windows from a ResultWindowManager. post
 * stores the body text of each message in the public messages list for tests to read, while most
 * other App methods return fixed values or do nothing.
 */
package com.ellelia.app;

import com.ellelia.gui.Console;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.util.Message;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * A small App for the framework tests: a Console with a Help menu and result windows, default Preferences kept in a
 * temporary file, and the messages it is posted kept in a list.
 */
public class SmallApp extends App {
	public Vector messages = new Vector();
	public String updateLocation;
	Console console;
	Preferences prefs;
	PlugInManager plugIns;
	File prefsFile;

	public SmallApp() throws Exception {
		// A temporary name is made and that file is deleted at once, so the preferences path is
		// unique but no file exists at the start.
		prefsFile = File.createTempFile("small", ".prefs");
		prefsFile.delete();
		// Each getter returns what its setter last wrote, zero before. setDefaults and
		// setVisibility do nothing, so this subclass touches only these fields.
		prefs = new Preferences(this) {
			int x, y, d, h, w;
			public int getConsoleX() { return x; }
			public int getConsoleY() { return y; }
			public int getSplitPaneDivider() { return d; }
			public int getSplitPaneHeight() { return h; }
			public int getSplitPaneWidth() { return w; }
			public void setConsoleX(int i) { x = i; }
			public void setConsoleY(int i) { y = i; }
			public void setDefaults() { }
			public void setSplitPaneDivider(int i) { d = i; }
			public void setSplitPaneHeight(int i) { h = i; }
			public void setSplitPaneWidth(int i) { w = i; }
			public void setVisibility(Hideable hideable) { }
		};
		// Like the application's console, it keeps the result windows in a ResultWindowManager.
		console = new Console(this) {
			ResultWindowManager windows = new ResultWindowManager(this);
			public ResultWindow getResultWindow(ResultWindowUser user, boolean create) {
				return windows.getWindow(user, create);
			}
			public ResultWindowManager getResultWindowManager() { return windows; }
		};
		console.getJMenuBar().add(new JMenu("Help"));
		plugIns = new PlugInManager(this);
	}

	public void clear() { }
	public Image getAppIcon() { return null; }
	public Console getConsole() { return console; }
	public File getInstallDir() { return new File(home); }
	public String getName() { return "SmallApp"; }
	public PlugInManager getPlugInManager() { return plugIns; }
	public Preferences getPreferences() { return prefs; }
	public File getPreferencesFile() { return prefsFile; }
	public String getUpdateLocation() { return updateLocation; }
	public String getVersion() { return "1.0"; }
	/**
	 * Only the body entry of the message is kept; ScriptActionTest compares the last one with its
	 * abort text.
	 */
	public void post(Message msg) {
		messages.addElement(msg.lookup("body"));
	}
}
