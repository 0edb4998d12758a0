/*
 * Application object for the rule editor. The constructor reads early command-line flags, sets up
 * help and preferences, and takes the extension-less entries under lib as dictionaries, loading
 * the default one. It then builds the File menu actions and, unless -cmd was given, the console
 * window. One instance is reachable through getWizardApp and holds the current dictionary and
 * rule. openRule and closeRule keep the Close and Save actions enabled only while a rule is
 * loaded, and offer to save a modified rule before it is dropped. Changing the dictionary closes
 * the rule and moves the help root.
 */
package wizard.app;

import com.ellelia.app.App;
import com.ellelia.app.AppAction;
import com.ellelia.app.Preferences;
import com.ellelia.app.ScriptEvent;
import com.ellelia.gui.Console;
import com.ellelia.help.BrowserConfiguration;
import com.ellelia.help.NSOnlineHelp;
import com.ellelia.help.OnlineHelp;
import com.ellelia.help.WebBrowser;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableEvent;
import com.ellelia.tool.Usable;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Message;
import com.ellelia.util.ParaSystem;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import wizard.code.CodeWizardGenerator;
import wizard.code.WebKingGenerator;
import wizard.gui.WizardConsole;
import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.Rule;
import wizard.rule.gui.RuleViewer;

public final class WizardApp
    extends App
    implements DictionaryManager
{
    /**
     * Values for ruleEnablingPref; these are plain statics, not constants.
     */
    public static int NEVER = 0;
    public static int ALWAYS = 1;
    public static int PROMPT = 2;

    public static boolean whicken = false;

    public boolean showDetails = true;

    /**
     * getVersion joins these three, giving for example "1.0 (Build 2)" when no build resource is
     * found.
     */
    public static final int MAJOR = 1;
    public static final int MINOR = 0;
    public static final String EXTRA = "";

    /**
     * Set only by -codegen; attachCodeGenerator does nothing while it is false.
     */
    boolean supportCodeGeneration = false;
    public ActionSetManager fileActions = new ActionSetManager();
    /**
     * Assigned inside the constructor before the preferences and console are built, so
     * getWizardApp already returns this instance while they are created.
     */
    private static WizardApp theApp;
    Rule rule;

    public Action ExitAction;
    public Action OpenRuleAction;
    public Action CloseRuleAction;
    public Action SaveRuleAction;
    public Action SavePreferencesAction;

    /**
     * Set by -rwp or -wkp; otherwise getPreferencesFile computes it once and caches it.
     */
    private File preferencesFile = null;
    WizardPreferences preferences;
    WizardConsole console = null;
    private Vector dictionaryList;
    private File defaultDictionary;
    NodeDictionary dictionary;
    private int targetComplexity;
    private Selection targetLanguages;
    private int ruleEnablingPref = NEVER;
    private boolean showConsole;
    private ResourceBundle images;
    private Image ruleWizardIcon;
    private WebBrowser browser;

    /**
     * Exits the process with status 1 if lib is missing or empty, or if the default dictionary
     * cannot be read.
     */
    public WizardApp(String[] args) {
	NativeDDE.dll.setName(getName());
	NativeRegistry.dll.setName(getName());

	browser = new WebBrowser();
	showConsole = true;
	// Runs first so that showConsole, the preferences file and the other flags are set before the
	// code below reads them.
	processEarlyArguments(args);
	theApp = this;

	help = new NSOnlineHelp(browser, home + "docs/");
	preferences = new WizardPreferences(this);
	preferences.initialize();
	
      	//** verify that the dictionary exists ***
	File libDir = new File(home + "lib");
	if (!libDir.exists()) {
	    System.err.println("Unable to load dictionary!");
	    System.exit(1);
	}

        String[] names = libDir.list();
	// File.list returns null when lib is not a directory or cannot be read.
	if (names == null || names.length == 0) {
	    System.err.println("Unable to load dictionary!");
	    System.exit(1);
	}
	// File.list gives no order on every system; sorted, index 0 is the first name.
	java.util.Arrays.sort(names);

	// dictionaries are the lib entries without an extension
	dictionaryList = new Vector();
	// Only entries with no dot count as dictionaries. The default is the first such entry in
	// sorted order. Example: {"html", "html.txt"} lists "html" alone and makes
	// it the default.
	for (int i = 0; i < names.length; i++) {
	    if (names[i].indexOf('.') < 0) {
		File file = new File(libDir, names[i]);
		if (defaultDictionary == null)
		    defaultDictionary = file;
		dictionaryList.addElement(file);
	    }
	}

	try {
	    dictionary = NodeDictionary.readFile(defaultDictionary);
	    updateHelpDirectory();
	}
	catch (IOException e) {
	    System.err.println("Unable to load dictionary: " + e);
	    System.exit(1);
	}

	// Each action gets a display name and a "Command" key. addAction registers it both in the menu
	// and in fileActions.
	ExitAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		exit();
	    }
	};
        ExitAction.putValue(Action.NAME, "Exit");
        ExitAction.putValue("Command", "exit");
	addAction("File", ExitAction);

	OpenRuleAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		// A script event carries the path as its arguments, and a tool item gives it under key
		// 'F'. Any other event opens a chooser in the dictionary's rule directory, filtered to the
		// "rule" extension.
		if (e instanceof ScriptEvent)
		    openRule(new File(((ScriptEvent)e).getArgs()));
		else if (e instanceof ToolUsableEvent) {
		    Usable u = ((ToolUsableEvent)e).getItem();
		    if (u instanceof ToolUsable)
			openRule(new File(((ToolUsable)u).getKeyValue('F')));
		    else
			firewall("NYI");
		}
		else {
		    JFileChooser fileChooser = new JFileChooser();
		    fileChooser.setCurrentDirectory(new File(
			getRuleDirectory()));
		    fileChooser.setDialogTitle("Open Rule");
		    ExtensionFileFilter filter = new ExtensionFileFilter(
			"rule", "CodeWizard Rules");
		    fileChooser.addChoosableFileFilter(filter);
		    fileChooser.setFileFilter(filter);
		    if (fileChooser.showOpenDialog(console) == 
			JFileChooser.APPROVE_OPTION) {
			openRule(fileChooser.getSelectedFile());
			if (rule != null)
			    rule.setFile(fileChooser.getSelectedFile());
		    }
		}
		console.repaint();
	    }
	};
        OpenRuleAction.putValue(Action.NAME, "Open Rule...");
        OpenRuleAction.putValue("Command", "openrule");
        // "Keys" lists the file extensions this action handles.
        String tmp[] = new String[1];
        tmp[0] = "rule";
        OpenRuleAction.putValue(ActionSetManager.KEYS, tmp);
        addAction("File", OpenRuleAction);

	CloseRuleAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		closeRule();
	    }
	};
	// Close and Save start disabled; setRuleActions turns them on and off with the loaded rule.
	CloseRuleAction.setEnabled(false);
        CloseRuleAction.putValue(Action.NAME, "Close");
        CloseRuleAction.putValue("Command", "closerule");
        addAction("File", CloseRuleAction);

	SaveRuleAction = new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		console.saveRuleAs(rule);
	    }
	};
	SaveRuleAction.setEnabled(false);
        SaveRuleAction.putValue(Action.NAME, "Save");
        SaveRuleAction.putValue("Command", "saverule");
        addAction("File", SaveRuleAction);

	SavePreferencesAction = new AppAction() {
	    public void action(ActionEvent e) {
		preferences.save();
	    }
	};
	SavePreferencesAction.putValue(Action.NAME, "Save Preferences");
	SavePreferencesAction.putValue("Command", "saveprefs");
	addAction("File", SavePreferencesAction);

	// Target languages are reset to a fresh Selection here and again on every dictionary change.
	targetLanguages = new Selection(0xffff);
	targetComplexity = 100;

	images = ResourceBundle.getBundle("com.ellelia.resource.ImageResource");

	if (showConsole) {
	    setupGUIDefaults();
	    try {
                // The icon is looked up under the application name; a missing entry or an entry of
                // the wrong type leaves it null.
                ruleWizardIcon = ((ImageIcon)images.getObject(getName())).getImage();
            }
 	    catch (RuntimeException nsre) { 
                ruleWizardIcon = null;
	    }
	    console = new WizardConsole(this);
	    if (help != null)
		help.enable(console.getRootPane(), "index");
	    console.installDictionary(dictionary);
	}
	// Flags consumed by processEarlyArguments are already null here.
	processLateArguments(args);
	// In command-line mode the process ends as soon as construction finishes.
	if (console == null)
	    System.exit(0);
    }

    public void addAction(String menu, Action act)
    {
        // Every action also goes into fileActions, so the two sets stay the same.
        super.addAction(menu, act);
	fileActions.addAction(act);
    }

    public void attachCodeGenerator(RuleViewer viewer)
    {
	viewer.setCodeGenerator(null);
	if (!supportCodeGeneration)
	    return;
	// A null or unrecognised code target leaves the viewer without a generator.
	String codeTarget = dictionary.getCodeTarget();
	if (codeTarget == null)
	    return;
	else if (codeTarget.equals("CodeWizard"))
	    viewer.setCodeGenerator(new CodeWizardGenerator());
	else if (codeTarget.equals("WebKing"))
	    viewer.setCodeGenerator(new WebKingGenerator());
    }

    /**
     * A missing file only shows a message. Otherwise the current rule is closed first, which may
     * prompt to save. If loading fails, the rule stays closed but the dictionary and default stay
     * as they were.
     */
    public void changeDictionary(File dFile)
    {
	if (!dFile.exists()) {
	    App.showMessage("Dictionary " + dFile + " doesn't exist!", 0);
	    return;
	}
	closeRule();

	try {
	    dictionary = NodeDictionary.readFile(dFile);
	    updateHelpDirectory();
	}
	catch (IOException e) {
	    App.showMessage("Unable to load dictionary: " + e, 0);
	    return;
	}
	defaultDictionary = dFile;
	if (console != null)
	    console.installDictionary(dictionary); 

	targetLanguages = new Selection(0xffff);
    }

    public void clear()
    {
	// Goes through theApp rather than this, so it always acts on the single instance.
	if (theApp.console != null)
	    theApp.console.clearStatusBar();
    }

    public void closeRule()
    {
	// Clears any status message even when no rule is open.
	showMessage(null);
	if (rule != null) {
	    saveRuleIfDirty();
	    rule = null;
	    setRuleActions(false);
	    if (console != null) {
		console.closeRule();
	    }
	}
    }

    public final Image getAppIcon()
    {
	return ruleWizardIcon;
    }

    public WebBrowser getBrowser()
    {
        return browser;
    }

    private String getBuild()
    {
	// Reads up to 80 bytes of the classpath resource /build.txt, and only if available() reports
	// data. Bytes below 16, such as CR and LF, are stripped from the end. Example: "123\r\n" has
	// length 5 and becomes "123". An IOException makes the exception text the build, and no data
	// gives "2".
	InputStream is = getClass().getResourceAsStream("/build.txt");
	String build = null;
	try {
            if (is != null) {
                int len = 0;
        	byte[] buf = new byte[80];
		if (is.available() > 0)
		    len = is.read(buf);
		// strip trailing control characters
		while (len > 0 && buf[len-1] < 16)
		    len--;
		if (len > 0)
		    build = new String(buf, 0, len);
            }
	}
	catch (IOException ioe) {
	    build = ioe.toString();
	}
        finally {
	    if (is != null)
		try { is.close(); } catch (IOException e) {}
	    if (build == null)
		build = "2";	
        }
        return build;
    }

    public final Console getConsole()
    {
        return console;
    }

    public File getDefaultDictionary()
    {
	return defaultDictionary;
    }

    public NodeDictionary getDictionary()
    {
	return dictionary;
    }

    public Vector getDictionaryList()
    {
	return dictionaryList;
    }

    public ActionSetManager getFileActionSetManager()
    {
	return fileActions;
    }

    public OnlineHelp getHelp()
    {
        return help;
    }

    public Icon getIcon(String name)
    {
        // Returns null in command-line mode, so no icon resources are touched without a window.
        return showConsole ? super.getIcon(name) : null;
    }

    /**
     * @return the application's installation directory
     */
    public File getInstallDir()
    {
        return new File(home);
    }

    public String getName()
    {
	return "RuleWizard";
    }

    public Preferences getPreferences()
    {
        return preferences;
    }

    public File getPreferencesFile()
    {
	if (preferencesFile != null)
	    return preferencesFile;
	// The directory and name are joined without a separator, so the directory must end with one.
	// Example: dir "/prefs/" and user name "user" give "/prefs/user.rwp". With no user name the
	// file is "default.rwp".
	String user = System.getProperty("user.name");
	String dir = ParaSystem.getProperty("preferences.dir");
	if (dir == null)
	    dir = home;
	if (user != null)
	    preferencesFile = new File(dir + user + ".rwp");
	else
	    preferencesFile = new File(dir + "default.rwp");
	return preferencesFile;
    }

    public Rule getRule()
    {
	return rule;
    }

    /**
     * Rule files preference (RuleFilePanel): the dictionary's rule directory or one the user chose.
     */
    protected boolean useDefaultRuleDirectory = true;
    protected String userSelectedRuleDirectory = null;
    public boolean getUseDefaultRuleDirectory() { return useDefaultRuleDirectory; }
    /** Where rules are opened and saved: the user's directory, or the dictionary's; each ends with a separator. */
    public String getRuleDirectory()
    {
	if (useDefaultRuleDirectory || userSelectedRuleDirectory == null)
	    return dictionary.getRuleDirectory();
	return userSelectedRuleDirectory.endsWith(File.separator)
	    ? userSelectedRuleDirectory : userSelectedRuleDirectory + File.separator;
    }
    public String getUserSelectedRuleDirectory() { return userSelectedRuleDirectory; }
    /** Rule > Recent Files, oldest first; the console's menu and the preferences share it. */
    protected Vector recentFiles = new Vector();
    public Vector getRecentFiles() { return recentFiles; }
    public void setRecentFiles(Vector v) { recentFiles = v; }
    public void setUseDefaultRuleDirectory(boolean b) { useDefaultRuleDirectory = b; }
    public void setUserSelectedRuleDirectory(String d) { userSelectedRuleDirectory = d; }

    /**
     * The look of the rule viewer, whose spacing the preferences' view tab sets.
     */
    public wizard.rule.gui.DefaultRuleViewerUI getRuleViewerUI()
    {
	return console == null ? null
	    : (wizard.rule.gui.DefaultRuleViewerUI) console.getRuleViewer().getRuleViewerUI();
    }

    public int getRuleEnablingPref()
    {
	return ruleEnablingPref;
    }

    public boolean getShowDetails()
    {
	return showDetails;
    }

    public int getTargetComplexity()
    {
	return targetComplexity;
    }

    public Selection getTargetLanguage()
    {
	return targetLanguages;
    }

    public String getTitle()
    {
	// Example: "RuleWizard - <dictionary name>: <rule name>", with each part left out when it is
	// null.
	StringBuffer title = new StringBuffer(getName());
	if (dictionary != null) {
	    title.append(" - ");
	    title.append(dictionary.getName());
	}
	if (rule != null) {
	    title.append(": ");
	    title.append(rule.getName());
	}
	return title.toString();
    }

    public String getUpdateLocation()
    {
	return preferences.getUpdateLocation();
    }

    public String getVersion()
    {
        StringBuffer version = new StringBuffer();
        version.append(MAJOR);
        version.append('.');
        version.append(MINOR);
        version.append(EXTRA);
	
        version.append(" (Build ");
        version.append(getBuild());
        version.append(')');

        return version.toString();
    }

    public static WizardApp getWizardApp()
    {
        return theApp;
    }

    public WizardConsole getWizardConsole()
    {
	return console;
    }

    public final WizardPreferences getWizardPreferences()
    {
	return preferences;
    }

    public static void main(String[] args)
    {
	// init and appPackage are set before construction because the constructor relies on the base
	// App state.
	App.init();
	appPackage = "wizard";
        if (System.getProperty("os.name").startsWith("Win")) {
            NativeDLL.load("msvcp50.dll");
	    BrowserConfiguration.hasDDESupport = true;
        }

	// In command-line mode the constructor calls System.exit, so the marker below is written only
	// when a console was created.
	new WizardApp(args);
        // write a marker file into the temp directory once started
        String temp = ParaSystem.getProperty("temp");
	if (temp != null) {
	    try {
		// The temp property is joined directly with "__init__", so it must end with a separator.
		// Write failures are ignored.
		FileOutputStream fos = new FileOutputStream(temp + "__init__");
		fos.write('\n');
		fos.close();
	    }
	    catch (IOException ioe) {}
	}
    }

    /**
     * Shows a rule made in the program (the dictionary root's Create Rule).
     */
    public void openRule(Rule r)
    {
	if (console != null)
	    console.openRule(r);
    }

    public void openRule(File file)
    {
	showMessage(null);
	// Closing first, which may prompt to save, means a failed load leaves no rule open.
	closeRule();
	DataInputStream is = null;
	try {
	    is = new DataInputStream(new FileInputStream(file));
	}
	catch (FileNotFoundException fnfe) {
	    App.logException(fnfe);
	    showMessage("Error loading rule from file: " + file);
	    return;
	}
	catch (IOException ioe) {
	    App.logException(ioe);
	    showMessage("Error loading rule from file: " + file);
	    return;
	}
	try {
	    Rule newRule = Rule.readFrom(dictionary, is);
	    newRule.setFile(file);
	    // The rule field changes only after readFrom and setFile both succeed.
	    rule = newRule;
	    setRuleActions(true);
	    if (console != null) {
		console.openRule(rule);
		console.addRecentFile(file);
	    }
	}
	catch (IOException ioe) {
	    App.logException(ioe);
	    showMessage("Error loading rule from file: " + file);
	}
	catch (ClassNotFoundException cnfe) {
	    App.logException(cnfe);
	    showMessage("Error loading rule from file: " + file);
	}
	finally {
	    // Runs on every path that got past opening, since the earlier failures return before this
	    // try.
	    try { is.close(); } catch (IOException ioe) {}
	}
    }

    public void post(Message msg)
    {
	if (console != null) {
	    console.post(msg);
	}
	else {
	    // Without a console, only the message's "body" entry is printed, to standard output.
	    String s = (String)msg.lookup("body");
	    if (s != null)
		System.out.println(s);
	}
    }

    protected final void processEarlyArguments(String[] args)
    {
	// Consumed flags are set to null in the caller's array, so later passes can skip them. -rwp
	// and -wkp both take the next argument as the preferences file, and the last one wins. A
	// trailing -rwp with no value is simply dropped.
	for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-cmd")) {
                showConsole = false;
		args[i] = null;
            }
            else if (args[i].equals("-codegen")) {
                supportCodeGeneration = true;
		args[i] = null;
            }
            else if (args[i].equals("-logex")) {
                loggingExceptions = true;
		args[i] = null;
            }
            else if (args[i].equals("-rwp")) {
		args[i] = null;
                if (++i < args.length) {
		    preferencesFile = new File(args[i]);
		    args[i] = null;
		}
            }
            else if (args[i].equals("-whicken")) {
                whicken = true;
		args[i] = null;
            }
            else if (args[i].equals("-wkp")) {
		args[i] = null;
                if (++i < args.length) {
		    preferencesFile = new File(args[i]);
		    args[i] = null;
		}
            }
	}
    }

    protected final void processLateArguments(String[] args)
    {
	for (int i = 0; i < args.length; i++) {
	    if (args[i] == null)
		continue;
	}
    }

    public final void saveRuleIfDirty()
    {
	// Prompts only when a console exists and the rule is modified and not empty, so command-line
	// mode never saves here.
	if (rule != null && console != null && rule.isDirty() && !rule.isEmpty()) {
	    if (JOptionPane.showConfirmDialog(console, "Modifications to this rule may be lost.  Do you want to save the rule?", "Save Rule?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		console.saveRuleAs(rule);
	}
    }

    public void setBrowser(WebBrowser b)
    {
	browser = b;
        // Keeps the help viewer on the same browser as getBrowser.
        if (help instanceof NSOnlineHelp) {
            ((NSOnlineHelp)help).setViewer(browser);
        }
    }

    public void setDefaultDictionary(String fileName)
    {
	// The name is resolved under lib, and a name that does not exist is ignored. This only changes
	// the default; it does not load the dictionary.
	File dFile = new File(new File(home + "lib"), fileName);
	if (dFile.exists())
	    defaultDictionary = dFile;
    }

    public void setRule(Rule newRule)
    {
	// Enables Close and Save exactly when newRule is non-null; unlike openRule, it does not notify
	// the console.
	rule = newRule;
	setRuleActions(rule != null);
    }

    final void setRuleActions(boolean enabled)
    {
	CloseRuleAction.setEnabled(enabled);
	SaveRuleAction.setEnabled(enabled);
    }

    public void setRuleEnablingPref(int pref)
    {
	ruleEnablingPref = pref;
    }

    public void setTargetLanguage(Selection dbmsList)
    {
	targetLanguages = dbmsList;
    }

    void updateHelpDirectory()
    {
        // The help root becomes docs/ plus the dictionary's help directory, with a trailing slash
        // added when missing. Example: "html" gives home + "docs/html/". A null directory gives
        // docs/ itself.
        if (help instanceof NSOnlineHelp) {
	    String helpDir = dictionary.getHelpDirectory();
	    if (helpDir != null) {
                if (helpDir.length() == 0 || (helpDir.charAt(helpDir.length() - 1) != '/' && helpDir.charAt(helpDir.length() - 1) != '\\'))
                    helpDir += '/';
                ((NSOnlineHelp)help).setRoot(home + "docs/" + helpDir);
            }
            else
                ((NSOnlineHelp)help).setRoot(home + "docs/");
        }
    }
}
