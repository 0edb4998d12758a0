package com.ellelia.dbc;

import COM.ellelia.util.Editor;
import COM.ellelia.util.JFrameWithIcon;
import COM.ellelia.util.Options;
import COM.ellelia.util.UIO;
import COM.ellelia.util.UNative;

import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

/**
 * The Jcontract preferences, kept in a "jcontract.preferences" file (Java properties). The file is
 * searched for in the folder named by $DBC_PREFERENCES, then in the user's home folder, then in
 * the install folder ($JCONTRACT_HOME). Keys not in the file take the defaults below.
 */
public class DbcOptions extends Options
{
	public static final String FILE_NAME = "jcontract.preferences";

	/** Shows the instrumentation cache settings and views; hidden in this version. */
	public static final boolean DBC_JAVA_VISIBLE = false;

	/** The contract tags, each switched by "Instrumentation.@tag". */
	public static final String[] TAGS = {
		"pre", "post", "invariant", "concurrency", "exception", "assert", "verbose" };

	public static final String[] CONCURRENCY_VALUES = { "concurrent", "guarded", "sequential" };

	public static final String[] MONITOR_TYPES = { "TEXT", "GUI", "NONE" };

	/** key, default value; the keys dbc_preferences -set accepts */
	private static final String[][] DEFAULTS = {
		{ "Instrumentation.@pre",                   "true" },
		{ "Instrumentation.@post",                  "true" },
		{ "Instrumentation.@invariant",             "true" },
		{ "Instrumentation.@concurrency",           "true" },
		{ "Instrumentation.@exception",             "true" },
		{ "Instrumentation.@assert",                "true" },
		{ "Instrumentation.@verbose",               "true" },
		{ "Instrumentation.DefaultConcurrency",     "concurrent" },
		{ "Instrumentation.WriteLog",               "false" },
		{ "Instrumentation.LogFile",                "jcontract.log" },
		{ "Instrumentation.TmpDirectory",           System.getProperty("java.io.tmpdir") },
		{ "Instrumentation.RuntimeHandler",         "" },
		{ "Instrumentation.DeleteInstrumentedJava", "true" },
		{ "Instrumentation.ClassMerging",           "false" },
		{ "Internal.PatchJavacErrorMessages",       "true" },
		{ "Monitor.Type",                           "TEXT" },
		{ "Monitor.TEXT.Output",                    "stderr" },
		{ "Monitor.GUI.Bounds",                     "100,100,760,560" },
		{ "Editor.command",                         Editor.getDefaultInputs().getCommand() },
		{ "Editor.params",                          Editor.getDefaultInputs().getParams() },
		{ "Browser.command",                        "" },
	};

	/** Keys whose change makes the cached instrumentation stale. */
	private static final String[] CACHE_KEYS = {
		"Instrumentation.@pre", "Instrumentation.@post", "Instrumentation.@invariant",
		"Instrumentation.@concurrency", "Instrumentation.@exception", "Instrumentation.@assert",
		"Instrumentation.@verbose", "Instrumentation.DefaultConcurrency",
		"Instrumentation.RuntimeHandler" };

	private static DbcOptions _instance;

	private DbcOptions(File file) {
		super(file);
	}

	private DbcOptions() {
	}

	protected Options getDefaultOptions() {
		DbcOptions d = new DbcOptions();
		for (int i = 0; i < DEFAULTS.length; i++)
			d.setOption(DEFAULTS[i][0], DEFAULTS[i][1]);
		return d;
	}

/*************************** loading ***************************/

	/**
	 * Loads the first preferences file found (see the class comment). With none found the
	 * defaults apply, and the file is created in the user's home folder when it is stored.
	 */
	public static void load(boolean requireFile) {
		File file = findOptionsFile();
		if (file == null)
			load(false, new File(System.getProperty("user.home"), FILE_NAME));
		else
			load(requireFile, file);
	}

	/** Loads the given preferences file; requireFile warns when it cannot be read. */
	public static void load(boolean requireFile, File file) {
		if (requireFile && !file.isFile())
			System.err.println("Jcontract: cannot read " + file + ", using the defaults");
		_instance = new DbcOptions(file);
		Options.setDefault(_instance);
	}

	private static File findOptionsFile() {
		String[] dirs = { UNative.getenv("DBC_PREFERENCES"), System.getProperty("user.home"),
						  getJContractHome() };
		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i] == null)
				continue;
			File f = new File(dirs[i], FILE_NAME);
			if (f.isFile())
				return f;
		}
		return null;
	}

	/** The loaded options; loads them on first use. */
	public static DbcOptions instance() {
		if (_instance == null)
			load(false);
		return _instance;
	}

	public static DbcOptions getOptions() {
		return instance();
	}

	/** Makes options the current ones and stores them in their file. */
	public static void resetOptionsTo(DbcOptions options) {
		_instance = options;
		Options.setDefault(options);
		options.storeOptionsFile();
	}

	/**
	 * The keys, among those the cached instrumentation depends on, whose value in options differs
	 * from the current one; null when none.
	 */
	public static String[] settingRequiresCacheCleaning(DbcOptions options) {
		Vector v = new Vector();
		for (int i = 0; i < CACHE_KEYS.length; i++) {
			String a = instance().getOption(CACHE_KEYS[i]);
			String b = options.getOption(CACHE_KEYS[i]);
			if (a == null ? b != null : !a.equals(b))
				v.addElement(CACHE_KEYS[i]);
		}
		if (v.size() == 0)
			return null;
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

/*************************** product and install ***************************/

	public static String getVersion() {
		return "1.0";
	}

	public static String getVersionWithDate() {
		return getVersion() + " (2001)";
	}

	public static String getVersionMessage() {
		return "Jcontract version " + getVersion();
	}

	public static String getCopyright() {
		return "Copyright (c) Ellelia";
	}

	/**
	 * The install folder: the system property jcontract.home, else $JCONTRACT_HOME, else the
	 * install that holds the running code.
	 */
	public static String getJContractHome() {
		String home = System.getProperty("jcontract.home");
		if (home == null)
			home = UNative.getenv("JCONTRACT_HOME");
		if (home == null)
			home = getInstallHome();
		return home;
	}

	/**
	 * The install that holds the running code: the folder above the bin folder that holds
	 * jcontract.jar; null when the code is not run from a jar. No setting changes it.
	 */
	public static String getInstallHome() {
		try {
			File jar = new File(DbcOptions.class.getProtectionDomain().getCodeSource()
								.getLocation().toURI());
			if (jar.isFile() && jar.getParentFile() != null)
				return jar.getParentFile().getParent();
		}
		catch (Exception e) { }
		return null;
	}

	/** The user's own Jcontract folder: ~/.jcontract. */
	public static String installRootUser() {
		return System.getProperty("user.home") + File.separator + ".jcontract";
	}

	/** Holds the java.home of the JVM that ran dbc_javac last. */
	public static String getJavaHomeFilePath() {
		return installRootUser() + File.separator + "java.home";
	}

	/** The help contents page of the install. */
	public static String getPathToContents() {
		String home = getJContractHome();
		return new File(home != null ? home : ".", "docs" + File.separator + "index.html").getPath();
	}

	public static String getMonitorGUIBoundsKey() {
		return "Monitor.GUI.Bounds";
	}

/*************************** settings ***************************/

	public String tmpDirectory() {
		return getOption("Instrumentation.TmpDirectory");
	}

	public boolean doClassMerging() {
		return getBoolean("Instrumentation.ClassMerging");
	}

	public boolean deleteInstrumentedJava() {
		return getBoolean("Instrumentation.DeleteInstrumentedJava");
	}

	/** Whether contracts of @tag (tag without the '@') are instrumented. */
	public boolean isTagEnabled(String tag) {
		return getBoolean("Instrumentation.@" + tag);
	}

	public String defaultConcurrency() {
		return getOption("Instrumentation.DefaultConcurrency");
	}

	/** TEXT, GUI or NONE. */
	public String monitorType() {
		String type = getOption("Monitor.Type");
		return type != null ? type.trim().toUpperCase() : "TEXT";
	}

	public Rectangle getMonitorGUIBounds() {
		Rectangle r = JFrameWithIcon.parseBounds(getOption(getMonitorGUIBoundsKey()));
		return r != null ? r : new Rectangle(100, 100, 760, 560);
	}

	/** -Z@tag on|off; returns an error message or null. */
	public String processTagFlag(String tag, String value) {
		if (indexOf(TAGS, tag) == -1)
			return "-Z@" + tag + ": unknown tag, should be one of: " + join(TAGS, ", ");
		if (value.equalsIgnoreCase("on"))
			setBoolean("Instrumentation.@" + tag, true);
		else if (value.equalsIgnoreCase("off"))
			setBoolean("Instrumentation.@" + tag, false);
		else
			return "-Z@" + tag + ": should be of the form -Z@" + tag + " {on|off}";
		return null;
	}

	/** -Zdefault_concurrency value; returns an error message or null. */
	public String processDefaultConcurrencyFlag(String value) {
		if (indexOf(CONCURRENCY_VALUES, value) == -1)
			return "-Zdefault_concurrency: should be one of: " + join(CONCURRENCY_VALUES, ", ");
		setOption("Instrumentation.DefaultConcurrency", value);
		return null;
	}

	/** Prints the preferences. */
	public void show() {
		listSorted(System.out, "    ");
	}

	/**
	 * Checks a "key=value" pair for -set: null when it may be set, else a message. An unknown key
	 * prints the known ones and gives "CHECK_FATAL_ERROR".
	 */
	public String checkPair(String pair) {
		int eq = pair.indexOf('=');
		if (eq <= 0)
			return "should be of the form preference=value";
		String key = pair.substring(0, eq).trim();
		String value = pair.substring(eq + 1).trim();
		String def = null;
		for (int i = 0; i < DEFAULTS.length; i++)
			if (DEFAULTS[i][0].equals(key))
				def = DEFAULTS[i][1];
		if (def == null) {
			System.err.println("dbc_preferences: unknown preference: " + key);
			System.err.println("Known preferences:");
			for (int i = 0; i < DEFAULTS.length; i++)
				System.err.println("    " + DEFAULTS[i][0]);
			return "CHECK_FATAL_ERROR";
		}
		if ((def.equals("true") || def.equals("false"))
			&& !(value.equals("true") || value.equals("false")))
			return "value should be true or false";
		if (key.equals("Instrumentation.DefaultConcurrency") && indexOf(CONCURRENCY_VALUES, value) == -1)
			return "value should be one of: " + join(CONCURRENCY_VALUES, ", ");
		if (key.equals("Monitor.Type") && indexOf(MONITOR_TYPES, value.toUpperCase()) == -1)
			return "value should be one of: " + join(MONITOR_TYPES, ", ");
		return null;
	}

	/** Sets a "key=value" pair; report prints the new value. */
	public void setPair(String pair, boolean report) {
		int eq = pair.indexOf('=');
		String key = pair.substring(0, eq).trim();
		String value = pair.substring(eq + 1).trim();
		setOption(key, value);
		if (report)
			System.out.println("Setting " + key + " = " + value);
	}

	/** The folder of cached instrumentation: ~/.jcontract/cache. */
	private File cacheDir() {
		return new File(installRootUser(), "cache");
	}

	public void cleanCache() {
		File dir = cacheDir();
		System.out.println("Cleaning the cache: " + dir);
		if (dir.exists())
			UIO.rmdir(dir.getPath());
	}

	public void showCache() {
		File dir = cacheDir();
		System.out.println("Cache: " + dir);
		String[] files = UIO.filesList(dir.getPath(), "");
		for (int i = 0; i < files.length; i++)
			System.out.println("    " + files[i]);
	}

	private static int indexOf(String[] a, String s) {
		for (int i = 0; i < a.length; i++)
			if (a[i].equals(s))
				return i;
		return -1;
	}

	private static String join(String[] a, String sep) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(a[i]);
		}
		return sb.toString();
	}
}
