/*
 * Provides an abstract application base whose constructor records the newest instance in the
 * static theApp, so the static helpers for help, messages, features and logging reach it and do
 * nothing before one exists. Actions live in named sets and can be run as text commands by execute
 * or executeFile, which match the first word against each action's "Command" value. Features form
 * an ordered list whose listeners hear of every add and removal, and exit listeners run newest
 * first before the process ends. Subclasses supply the console, preferences, message posting and
 * clearing.
 */
package com.ellelia.app;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.MailDialog;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.OnlineHelp;
import com.ellelia.help.WebBrowser;
import com.ellelia.liveupdate.LiveUpdateable;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.StringKey;
import com.ellelia.tool.Usable;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.MailingList;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StickyDirectoryManager;

import java.awt.Dialog;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;

public abstract class App implements MessageStrategy, LiveUpdateable {
	public static final Boolean FALSE = new Boolean(false);
	public static final Boolean TRUE = new Boolean(true);

	public static boolean useJDK12 = false;

	/**
	 * When true, execute shows each runnable command as "name [args]" before running it.
	 */
	protected boolean echoScriptCommands = false;

    public static boolean useThreads = true;
    
	/**
	 * Install directory set once by init; after init it ends with the platform separator unless it
	 * is empty.
	 */
	public static String home;
	public static String appPackage;
	protected static App theApp = null;

	/**
	 * A stack, so exit calls the listeners in reverse order of registration.
	 */
	protected Stack exitListeners = new Stack();
	protected ResourceBundle bundle;
	protected ResourceBundle fileBundle;

	public App() {    
        Properties props = System.getProperties();
        // Names the Xerces SAX parser as the system-wide default for SAX reader lookup through
        // org.xml.sax.driver, before any subclass code runs.
        props.put("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
        System.setProperties(props);
        
		init();
		// Assigned after init and before the bundles load; each new App replaces the previous one
		// for every static helper.
		theApp = this;
		bundle = ResourceBundle.getBundle("com.ellelia.resource.ImageResource");
		fileBundle = ResourceBundle.getBundle("com.ellelia.resource.FileResource");
		// Every App starts with a StickyDirectoryManager feature; listeners added later still
		// receive it through the replay in addFeatureListener.
		addFeature(new StickyDirectoryManager());
	}

	public OnlineHelp help = null;
	protected ActionSetManager actions = new ActionSetManager();

	/**
	 * Action value key holding the script command name; actions without it are skipped by
	 * lookupAction and so cannot be run by execute.
	 */
	public static final String nlCMD = "Command";

	/**
	 * Gates the output of firewall, logException and their instance forms; when false nothing is
	 * printed.
	 */
	public static boolean loggingExceptions = false;
	protected void _firewall(String msg) {
		if(loggingExceptions) {
			System.err.println(AppConstants.get("FIREWALL") + " " + msg);
			Thread.dumpStack();
		}
	}
	protected void _logException(Throwable e) {
		if(loggingExceptions) e.printStackTrace();
	}
	public void addAction(ActionKey key, Action action) {
		actions.addAction(key, action);
	}
	public void addAction(String key, Action action) {
		actions.addAction(new StringKey(key), action);
	}

	protected Vector features = new Vector();
	private Vector featureListener = new Vector();
	public static void addAppFeature(Object feature) {
		if(theApp != null) theApp.addFeature(feature);
	}
	/**
	 * Duplicates are kept, and each listener is told in the order it was registered.
	 */
	public final void addFeature(Object feature) {
		features.addElement(feature);
		Enumeration e = featureListener.elements();
		while(e.hasMoreElements()) {
			FeatureListener fl = (FeatureListener) e.nextElement();
			fl.addedFeature(feature);
		}
	}
	/**
	 * Replays every current feature to the new listener so it sees the same set as listeners
	 * registered earlier.
	 */
	public void addFeatureListener(FeatureListener fl) {
		featureListener.addElement(fl);
		Enumeration e = features.elements();
		while(e.hasMoreElements()) {
			fl.addedFeature(e.nextElement());
		}
	}
	public void atExit(AppExitListener listener) {
		exitListeners.push(listener);
	}
	public static void centerDialog(Dialog d) {
		if(theApp != null) {
			Console console = theApp.getConsole();
			if(console != null) console.centerDialog(d);
		}
	}
	public abstract void clear();
	/**
	 * Prints each action set name, then "+ command" for every action with a command value and,
	 * only when verbose, "- action:class" for the others.
	 */
	protected void dumpActions(PrintStream ps, boolean verbose) {
		final String plus = "+";
		final String minus = "-";
		final String colon = ":";

		Enumeration e = actions.getActionSets();
		while (e.hasMoreElements()) {
			ActionSet aset = (ActionSet) e.nextElement();

			ps.println(AppConstants.get("Set") + " " + aset.getName());

			Enumeration f = aset.elements();
			while (f.hasMoreElements()) {
				Action a = (Action) f.nextElement();
				String command = (String) a.getValue(nlCMD);
				if (command != null) {
					ps.println("  " + plus + " " + command);
				} else if (verbose) {
					ps.println("  " + minus + " " + a + colon + a.getClass());
				}
			}
		}
	}

	public static void dumpSysInfo(PrintStream ps) {
		String java_version = "java.version";
		String java_vendor = "java.vendor";
		String os_name = "os.name";
		String os_arch = "os.arch";
		String os_version = "os.version";


		ps.println(java_version + ": " + System.getProperty(java_version));
		ps.println(java_vendor + ": " + System.getProperty(java_vendor));
		ps.println(os_name + ": " + System.getProperty(os_name));
		ps.println(os_arch + ": " + System.getProperty(os_arch));
		ps.println(os_version + ": " + System.getProperty(os_version));
	}
	public static void enableHelp(JRootPane c, String topic) {
		if(theApp != null && theApp.help != null) {
			theApp.help.enable(c,topic);
		}
	}
	/**
	 * Splits the trimmed input at the first space into a command word and trimmed arguments, then
	 * runs the matching action with a ScriptEvent. Returns true for blank input or a completed
	 * action, and false when the command is unknown, disabled or aborted. Example: "open   a.txt "
	 * becomes command "open" with args "a.txt", echoed as "open [a.txt]".
	 */
	protected boolean execute(String input) {
		final String open = "[";
		final String close = "]";


		input = input.trim();
		if(input.length() == 0) return true;

		int i = input.indexOf(' ');
		String command, args;
		if(i < 0) {
			command = input;
			args = "";
		} else {
			command = input.substring(0,i);
			args = input.substring(i+1).trim();
		}
		Action a = lookupAction(command);
		if(a != null) {
			if(a.isEnabled()) {
				if(echoScriptCommands) {
					showMessage(command + " " + open + args + close);
				}
				ScriptEvent e = new ScriptEvent(this, args);
				a.actionPerformed(e);
				// An action signals failure by calling abort on the event; an exception thrown by
				// the action goes to the caller instead.
				if(e.aborted()) return false;
			} else {
				showMessage(AppConstants.get("Command") + " " + command + AppConstants.get("is.disabled"));
				return false;
			}
		} else {
			showMessage(AppConstants.get("unknown.command") + " " + command + " " + args);
			return false;
		}
		return true;
	}
	/**
	 * Runs each line of the file as a command, skipping blank lines and lines starting with # or
	 * ;. The first command that returns false or throws ends the run, a throw also showing a
	 * message and logging the exception. Returns null when the file was opened and read without an
	 * I/O error, even after such an early stop, or the exception text otherwise.
	 */
	public String executeFile(File file) {
		final String quote = "\"";
		final String colon = ":";

		try {
			BufferedReader r = new BufferedReader( new FileReader(file));
			try {
			StringBuffer buff = new StringBuffer();
			while(FileUtil.getLine(r, buff)) {
				if(buff.length() == 0) continue;
				if(buff.charAt(0) == '#' ||
				buff.charAt(0) == ';') continue;
				try {
					if(!execute(buff.toString())) break;
				} catch (Exception ex) {
					showMessage(
					AppConstants.get("Error.executing") +
					" " + quote + buff.toString() + quote + colon +
					" " + ex);
					logException(ex);
					break;
				}
			}
			} finally {
				r.close();
			}
			return null;
		} catch (FileNotFoundException fnfe) {
			return fnfe.toString();
		} catch (IOException ioe) {
			return ioe.toString();
		}
	}

	/**
	 * Calls every exit listener, most recent first, emptying the stack, then ends the process with
	 * status 0.
	 */
	public void exit() {
		while (!exitListeners.empty()) {
			((AppExitListener) exitListeners.pop()).appExiting();
		}

		System.exit(0);
	}
	/**
	 * Works without an App instance, printing directly when logging is on.
	 */
	public static void firewall(String msg) {
		if(theApp != null) {
			theApp._firewall(msg);
		} else {
			if(loggingExceptions) {
				System.err.println(AppConstants.get("FIREWALL") + " " + msg);
				Thread.dumpStack();
			}
		}
	}
	public abstract Image getAppIcon();
	public WebBrowser getBrowser() {
		return null;
	}
	public abstract Console getConsole();
	/**
	 * Null when there is no console, or when the console has no active usable.
	 */
	public Usable getActiveUsable() {
		Console console = getConsole();
		return console != null ? console.getActiveUsable() : null;
	}
	/**
	 * Returns the earliest added feature whose class is the given type or a subtype or
	 * implementation of it, or null if none matches.
	 */
	public Object getFeature(Class matching) {
		Enumeration e = features.elements();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(matching.isAssignableFrom(o.getClass())) return o;
		}
		return null;
	}
	/**
	 * Resolves the name through lookupClass, so plug-in classes work too; an unknown name yields
	 * null.
	 */
	public Object getFeature(String className) {
		try {
			return getFeature(lookupClass(className));
		} catch(ClassNotFoundException e) {
			return null;
		}
	}
	public Enumeration getFeatures() {
		return features.elements();
	}
	/**
	 * Returns null when the key is missing from the file bundle.
	 */
	public Object getFile(String key) {
		try {
			return fileBundle.getObject(key);
		} catch(MissingResourceException e) {
			return null;
		}
	}
	/**
	 * Reads help from the static current instance, not necessarily from this object.
	 */
	public OnlineHelp getHelp() {
		return theApp.help;
	}
	/**
	 * Null when the name is missing; a value that is not an Icon throws ClassCastException.
	 */
	public Icon getIcon(String name) {
		try {
			return (Icon) bundle.getObject(name);
		} catch(MissingResourceException e) {
			return null;
		}
	}
	public abstract File getInstallDir();
	public abstract String getName();
	public PlugInManager getPlugInManager() {
		return null;
	}
	public abstract Preferences getPreferences();
	public abstract File getPreferencesFile();
	public abstract String getUpdateLocation();
	public abstract String getVersion();
	public static final App getApp() {
		return theApp;
	}
	public static Console getAppConsole() {
		if(theApp != null) {
			return theApp.getConsole();
		}
		return null;
	}
	public static Object getAppFeature(String className) {
		if(theApp != null) {
			return theApp.getFeature(className);
		}
		return null;
	}
	public Object getAppData(String key) {
		return null;
	}
	public static Object getAppFeature(Class matching) {
		if(theApp != null) {
			return theApp.getFeature(matching);
		}
		return null;
	}
	/**
	 * Computes home only once, reading install.root through ParaSystem with "." given as the
	 * default, turning every slash into the platform separator and adding a trailing one. Example
	 * on a slash platform: "a\b" becomes "a/b/", and "." becomes "./".
	 */
	public static void init() {
		final String installRootKey = "install.root";

		if(home == null) {
			home = ParaSystem.getProperty(installRootKey, ".");
			if(File.separatorChar == '\\') {
				home = home.replace('/','\\');
			} else {
				home = home.replace('\\','/');
			}
			if(home.length() > 0 && home.charAt(home.length()-1) != File.separatorChar) {
				home += File.separator;
			}
		}
	}

	public static void logException(Throwable e) {
		if (theApp != null) {
			theApp._logException(e);
		} else if (loggingExceptions) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every action in every set in enumeration order, skipping those without a command
	 * value; the comparison ignores case, so "OPEN" finds "open", and the first match wins.
	 */
	protected Action lookupAction(String command) {
		String key;
		Enumeration e = actions.getActionSets();
		while(e.hasMoreElements()) {
			ActionSet aset = (ActionSet) e.nextElement();
			Enumeration f = aset.elements();
			while(f.hasMoreElements()) {
				Action a = (Action) f.nextElement();
				if((key = (String) a.getValue(nlCMD)) != null) {
					if(key.equalsIgnoreCase(command)) {
						return a;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Tries Class.forName first and turns to PlugIn.lookupClass only when that fails.
	 */
	public static Class lookupClass(String className) throws ClassNotFoundException {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			return PlugIn.lookupClass(className);
		}
	}
	public abstract void post(Message msg);
	public boolean putAppData(String key, Object data) {
		return false;
	}
	public void removeActions(ActionKey key) {
		actions.removeActionSet(key);
	}
	public void removeActions(String key) {
		actions.removeActionSet(new StringKey(key));
	}
	public static void removeAppFeature(Object feature) {
		if(theApp != null) theApp.removeFeature(feature);
	}
	/**
	 * Listeners are told even if the feature was not in the list; only the first equal entry is
	 * removed.
	 */
	public final void removeFeature(Object feature) {
		features.removeElement(feature);
		Enumeration e = featureListener.elements();
		while(e.hasMoreElements()) {
			FeatureListener fl = (FeatureListener)e.nextElement();
			fl.removedFeature(feature);
		}
	}
	public void removeFeatureListener(FeatureListener fl) {
		featureListener.removeElement(fl);
	}
	public void sendEmail(String message, MailingList list) {
		new MailDialog(message, list);
	}
	public static void setButtonHelp(AbstractButton b, String topic) {
		if(theApp != null && theApp.help != null) {
			theApp.help.setButtonHelp(b,topic);
		}
	}
	public static void setHelp (JComponent c, HelpCallback cb) {
		if(theApp != null && theApp.help != null) {
			theApp.help.setHelp(c,cb);
		}
	}
	public static void setHelp (JComponent c, String topic) {
		if(theApp != null && theApp.help != null) {
			theApp.help.setHelp(c,topic);
		}
	}
	/**
	 * Switches to the system look and feel; any failure is ignored, leaving the current look and
	 * feel in place.
	 */
	public static final void setupGUIDefaults() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Throwable t) {
		}
	}
	public static void showHelp(String topic) {
		if(theApp != null && theApp.help != null) {
			theApp.help.show(topic);
		}
	}
	/**
	 * A null message clears the message display through clear instead of posting; nothing happens
	 * without an App instance.
	 */
	public static void showMessage(String msg) {
		if(theApp != null) {
			if(msg == null) {
				theApp.clear();
			} else {
				theApp.post(new BasicMessage(msg));
			}
		}
	}
	/**
	 * Posts a PopupMessage carrying the priority under the "popup" key; a null message also
	 * clears.
	 */
	public static void showMessage(String msg, int priorityIsPopup) {
		if(theApp != null) {
			if(msg == null) {
				theApp.clear();
			} else {
				theApp.post(new PopupMessage(msg, priorityIsPopup));
			}
		}
	}
}
