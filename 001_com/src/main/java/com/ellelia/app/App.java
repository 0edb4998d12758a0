/*
 * Defines the abstract base of the one application running in the VM. The constructor stores
 * itself in a static field, so the static helpers for help, messages, logging and dialog centering
 * all route to that instance, and they do nothing, or fall back to stderr, when no App exists.
 * Commands are Swing Actions held in action sets. A text command is dispatched by matching its
 * first word, ignoring case, against each action's CMD value, and script files feed their lines
 * through that dispatcher until one fails. On exit, registered listeners run in reverse order
 * before the VM terminates.
 */
package com.ellelia.app;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.MailDialog;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.OnlineHelp;
import com.ellelia.liveupdate.LiveUpdateable;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.Usable;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.MailingList;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ParaSystem;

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
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * This class is the basic application we run within
 */
public abstract class App implements MessageStrategy, LiveUpdateable {
    public static final Boolean FALSE = new Boolean(false);
    public static final Boolean TRUE = new Boolean(true);
    public static boolean useJDK12	= false;

    // do we echo the script commands that are being executed? Default false
    protected boolean echoScriptCommands = false;

    // set this variable to false to turn off use of threads
    public static boolean useThreads = true;

    // location of the release tree, always ending with a path separator
    public static String home = null;

    // package name for application
    public static String appPackage = null;

    // holds the application that is running in this VM
    protected static App theApp		= null;

    /**
     * A stack, so exit() runs listeners in reverse order of registration, and popping each one
     * means it runs once.
     */
    protected Stack exitListeners = new Stack();

    // holds resources
    protected ResourceBundle bundle;
    
    // interface to concrete on-line help implementation
    public OnlineHelp help = null;

    // holds our currently registered actions
    protected ActionSetManager actions = new ActionSetManager();

    /**
     * Constructs the application
     */
    public App() {
        // set up our home variable
        init();

        // application set
        theApp = this;
        
        // get our resources
        bundle = ResourceBundle.getBundle ("com.ellelia.resource.ImageResource");
    }

    /* ********************************************************************** */
    // public interface

    public void addAction(String id, Action action) {
        // The id is the key that removeActions later passes to removeActionSet, so actions added
        // under one id are removed together.
        actions.addAction(id, action);
    }

    /**
     * Registers a listener to be notified when the application exits
     */
    public void atExit(AppExitListener item) {
        // Listeners registered later are notified earlier in exit(), because it pops from this
        // stack.
        exitListeners.push(item);
    }

    /**
     * Centers the given dialog on the main application console if
     * there is one.
     */
    public static void centerDialog(Dialog dialog) {
		// Static and null-guarded, so calling it before any App exists, or when the app has no
		// console, leaves the dialog where it is.
		if(theApp != null) {
			Console console	= theApp.getConsole();
			if(console != null) {
				console.centerDialog(dialog);
			}
		}
	}

    /**
     * Clear the output console
     */
    public abstract void clear();

    /**
     * Dump the currently installed actions to the given output
     */
    protected void dumpActions(PrintStream out, boolean details) {
        // for each registered action
        Enumeration en1 = actions.getActionSets();
        // Walks every set and every action in the manager's enumeration order, the same order
        // lookupAction searches.
        while(en1.hasMoreElements()) {
            ActionSet set = (ActionSet) en1.nextElement();
            out.println("Set: " + set.getName());

            Enumeration en2 = set.elements();
            while(en2.hasMoreElements()) {
                Action action = (Action) en2.nextElement();

                // get the command and ignore any action that doesn't have it
                String command = (String) action.getValue(App.CMD);
                // Actions with a CMD string print with "+"; only these can be reached by execute.
                // Actions without one print with "-" and their class, and only when details is
                // true.
                if(command != null) {
                    out.println("  + " + command);
                } else if(details) {
                    out.println("  - " + action + ":" + action.getClass());
                }
            }
        }
    }

    /**
     * A property the VM does not define prints as "null", through string concatenation.
     */
    public static void dumpSysInfo(PrintStream out) {
        out.println("java.version: " + System.getProperty("java.version"));
        out.println("java.vendor: " + System.getProperty("java.vendor"));
        out.println("os.name: " + System.getProperty("os.name"));
        out.println("os.arch: " + System.getProperty("os.arch"));
        out.println("os.version: " + System.getProperty("os.version"));
    }

    public static void enableHelp(JRootPane root, String topic) {
        // Both checks are needed because help starts out null and may never be set by a subclass.
        if((theApp != null) && (theApp.help != null)) {
            theApp.help.enable(root, topic);
        }
    }

    /**
     * Returns true for a blank line or a successful action. It returns false when the command is
     * unknown, its action is disabled, or the action aborted the event; executeFile stops on
     * false. Example: "open  foo.txt" splits at the first space (index 4) into command "open" and,
     * after trimming, arguments "foo.txt". Only a space separates the two, so a tab stays inside
     * the command word.
     */
    protected boolean execute(String cmd) {
        // get the command
        cmd = cmd.trim();
        if(cmd.length() == 0) {
            // blank line is OK
            return true;
        }
        
        // separate the command and arguments
        String command;
        String arguments;
        int spaceIndex = cmd.indexOf(' ');
        if(spaceIndex < 0) {
            command = cmd;
            arguments = "";
        } else {
            command = cmd.substring(0, spaceIndex);
            arguments = cmd.substring(spaceIndex + 1).trim();
        }

        // search for action
        Action action = lookupAction(command);
        if(action != null) {
        	// A disabled action is reported and counts as a failure; it is never invoked.
        	if(action.isEnabled() == false) {
                showMessage("Command " + command + " is disabled");
                return false;
        	}

            if(echoScriptCommands) {
                showMessage(command + " [" + arguments + "]");
            }

            // The event carries this App and the argument string to the action. The action can
            // mark it aborted, and aborted() reports that below.
            ScriptEvent event	= new ScriptEvent(this, arguments);

			// Exceptions thrown by the action are not caught here; they reach the caller, which
			// executeFile handles.
			action.actionPerformed(event);

            // if the event was aborted by the action, we stop executing
            if(event.aborted()) {
                return false;
            }
        } else {
            showMessage("Unknown command: " + command + " " + arguments);
            return false;
        }
        
        // everything went as expected, so ...
        return true;
    }
    
    /**
     * Runs a script line by line. It returns null both when the file finishes and when a command
     * fails or throws, and returns the exception text only when opening or reading the file fails.
     * A line is skipped if it is empty, or if its first character, as FileUtil.getLine leaves it,
     * is '#' or ';'.
     */
    protected String executeFile(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
            StringBuffer buffer = new StringBuffer();

            while(FileUtil.getLine(reader, buffer)) {
                // ignore blank lines and comments
                if( (buffer.length() == 0) ||
                    (buffer.charAt(0) == '#') ||
                    (buffer.charAt(0) == ';')
                ){
                    continue;
                }

                try {
                    if(! execute(buffer.toString())) {
                        // command was aborted, so we cease executing
                        break;
                    }
                } catch(Exception e) {
                    // A throwing command is shown to the user and logged, and the script stops;
                    // the method still returns null.
                    showMessage("Error executing \"" + buffer.toString() +
                            "\": " + e);
                    logException(e);
                    break;
                }
            }

            } finally {
                reader.close();
            }
            return null;
        } catch (FileNotFoundException e) {
            return e.toString();
        } catch (IOException e) {
            return e.toString();
        }
    }

    /**
     * Listeners are popped before being called. If one of them throws, the exception leaves this
     * method before System.exit is reached.
     */
    public void exit() {
        // first finish up any operation we have to finish
        while(! exitListeners.empty()) {
            AppExitListener item = (AppExitListener) exitListeners.pop();
            item.appExiting();
        }
    
        // The exit status is always 0, whatever the listeners did.
        System.exit(0);
    }

    /* ********************************************************************** */
    // information about the app
    
    public static void firewall(String error) {
    	// Delegates to the instance method, which a subclass can override. Without an App, it
    	// prints only when loggingExceptions is set.
    	if(theApp != null) {
    		theApp._firewall(error);
    	} else {
    		// the App wasn't defined
    		if (loggingExceptions) {
    			System.err.println("FIREWALL: " + error);
    			Thread.dumpStack();
    		}
    	}
    }

    /**
     * Lookup a specific action set from this App.
     */
    public ActionSet getActionSet(String key) {
        return actions.getActionSet(key);
    }

    /**
     * Obtain the action set manager
     */
    public ActionSetManager getActionSetManager() {
        return actions;
    }

    /**
     * Looks up the currently active usable for this app
     */
    public Usable getActiveUsable() {
        // Null when there is no console, or when the console has no active usable.
        Usable result = null;
        Console console = getConsole();
        if(console != null) {
            result = console.getActiveUsable();
        }
        
        return result;
    }
    
    /**
     * Obtain the one and only application
     */
    public static final App getApp() {
        // Each constructor call overwrites theApp, so this returns the most recently constructed
        // App, and null before any exists.
        return theApp;
    }

    /**
     * Override to allow application variable persistence.
     * Return null to disable variable persistence.
     */
    public Object getAppData(String key) {
        return null;
    }

    /**
     * Get an image which represents the application for this machine
     */
    public abstract Image getAppIcon();

    /**
     * Get the one and only console
     */
    public abstract Console getConsole();

    /**
     * Get the help system, which may not exist
     */
    public OnlineHelp getHelp()	{
        // Reads the field through the static current app rather than this, so the two agree only
        // while this is the most recently constructed App.
        return theApp.help;
    }

    /**
     * Gets an icon for the request name from the bundle
     */
    public Icon getIcon(String id) {
        Icon result = null;
        try {
            // A missing key yields null, but an entry that is not an Icon raises
            // ClassCastException, which is not caught.
            result = (Icon) bundle.getObject(id);
        } catch(MissingResourceException e) {
            // return the null, ignore e
        }
        
        return result;
    }

    /**
     * Gets the directory in which the main app has been installed
     */
    public abstract File getInstallDir();

    /**
     * Get the name of the currently running application
     */
    public abstract String getName();

    /**
     * Returns the plug in manager owned by this app.  Default
     * implementation returns null.
     */
    public PlugInManager getPlugInManager() {
        return null;
    }

    /**
     * Get the preferences used by this application
     */
    public abstract Preferences getPreferences();

    /**
     * Get the file where the preferences of this application are saved
     */
    public abstract File getPreferencesFile();

    /**
     * Get a URL to the Live Update Server for this application.
     */
    public abstract String getUpdateLocation();

    /**
     * Get the version of the currently running application
     */
    public abstract String getVersion();

    /**
     * Computes home only once, while it is still null, so repeated calls, including the one in
     * every constructor, are cheap. The install.root property defaults to "." and is normalised to
     * the platform separator with one separator appended. On Unix, "a\b" becomes "a/b/"; on
     * Windows, "C:/p" becomes "C:\p\".
     */
    public static void init() {
        if(home == null) {
            home = ParaSystem.getProperty("install.root", ".");

            // use the platform's path separator throughout
            if(File.separatorChar == '\\') {
                home = home.replace('/', '\\');
            } else {
                home = home.replace('\\', '/');
            }

            // make sure the last character is a path separator
            if(    (home.length() > 0)
                && (home.charAt(home.length() - 1) != File.separatorChar)
            ){
                // last character is not a separator
                home += File.separator;
            }
        }
    }

    /**
     * Log an exception
     */
    public static void logException(Throwable t) {
		// Same routing as firewall: the instance hook when an App exists, otherwise a stack trace
		// only if loggingExceptions is set.
		if(theApp != null) {
			theApp._logException(t);
		} else {
			// the App wasn't defined
			if (loggingExceptions) {
				t.printStackTrace();
			}
		}        
    }

    /**
     * A linear scan in which the first case-insensitive match wins, so a command name repeated in
     * a later set is shadowed by the earlier one. Returns null when nothing matches.
     */
    protected Action lookupAction(String command) {
        // search for action
        Enumeration en1 = actions.getActionSets();
        while(en1.hasMoreElements()) {
            ActionSet set = (ActionSet) en1.nextElement();
            Enumeration en2 = set.elements();
            while(en2.hasMoreElements()) {
                Action action = (Action) en2.nextElement();

                String test = (String) action.getValue(App.CMD);
                if(    (test != null)
                    && (test.equalsIgnoreCase(command))
                ){
                    return action;
                }
            }
        }

        return null;
    }

    /**
     * this is a class lookup method that looks for non-core classes that
     * are defined by plugins
     */
    public static Class lookupClass(String name) throws ClassNotFoundException {
        Class result;
        try {
            // The normal class path is tried first, and plugin classes are searched only when that
            // fails. What the caller sees on a second failure is whatever PlugIn.lookupClass does.
            result = Class.forName(name);
        } catch(ClassNotFoundException e) {
            // try to find the class in our installed plugins
            result = PlugIn.lookupClass(name);
        }

        return result;
    }

    /**
     * Prepare this message for forwarding to the user
     */
    public abstract void post(Message message);

    /**
     * Override to allow application variable persistence.
     * Return false to disable variable persistence.
     */
    public boolean putAppData(String key, Object value) {
        return false;
    }

    public void removeActions(String id) {
        // Drops the whole set stored under id, so its commands no longer resolve in execute or
        // appear in dumpActions.
        actions.removeActionSet(id);
    }

    public void sendEmail(String addr, MailingList mailTo) {
        // The dialog is constructed and no reference is kept; all of its work happens from its
        // constructor.
        new MailDialog(addr, mailTo);
    }

    /**
     * Like the other help helpers, this silently does nothing until an App with a help system
     * exists.
     */
    public static void setButtonHelp(AbstractButton button, String label) {
        if((theApp != null) && (theApp.help != null)) {
            theApp.help.setButtonHelp(button, label);
        }
    }

    public static void setHelp(JComponent comp, HelpCallback cb) {
        if((theApp != null) && (theApp.help != null)) {
            theApp.help.setHelp(comp, cb);
        }
    }

    public static void setHelp(JComponent comp, String label) {
        if((theApp != null) && (theApp.help != null)) {
            theApp.help.setHelp(comp, label);
        }
    }

    public static final void setupGUIDefaults() {
        // use native look and feel
        try {
            // Affects Swing components created after this call. Any Throwable, including
            // class-loading errors, is swallowed and leaves the current look and feel in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Throwable t) {
            // the look and feel could not be set; keep the default
        }
    }

    public static void showHelp(String helpId) {
        if((theApp != null) && (theApp.help != null)) {
            theApp.help.show(helpId);
        }
    }
    /**
     * A null message clears the output through clear() instead of posting. Without an App, the
     * message is dropped.
     */
    public static void showMessage(String message) {
		if (theApp != null) {
			if (message == null) {
				theApp.clear();
			} else {
				theApp.post(new BasicMessage(message));
			}
		}
	}
	
	public static void showMessage(String message, int duration) { 
		if (theApp != null) {
			if (message == null) {
				theApp.clear();
			} else {
				//Produce a message that requests to be up for a specific duration
				theApp.post(new PopupMessage(message, duration));
			}
		}
	}
	

    // define extra command usages here
    public static final String CMD		= "Command";		// action

    // hidden trace and logging capabilities
    public static boolean loggingExceptions	= false;	// real exception tracking

    // internal logging methods
    protected void _firewall(String error) {
    	// The default implementation only prints when loggingExceptions is true; subclasses can
    	// override it to route errors elsewhere.
    	if (loggingExceptions) {
    		System.err.println("FIREWALL: " + error);
    		Thread.dumpStack();
    	}
    }
    
    protected void _logException(Throwable t) {
    	if (loggingExceptions) {
    		t.printStackTrace();
    	}
    }
}
