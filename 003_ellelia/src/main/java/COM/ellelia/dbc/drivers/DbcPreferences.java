/*
 * Command-line tool for Jcontract preferences: it parses flags into static fields, loads the
 * tool's own options, then loads the preferences file named on the command line or the default
 * one, and prints the version. With no arguments or only a file name it opens the preferences
 * window on the live options; otherwise it applies the flags to a clone and commits that clone.
 */
package com.ellelia.dbc.drivers;

import COM.ellelia.util.SplashScreen;
import COM.ellelia.util.Verbose;

import com.ellelia.dbc.DbcOptions;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class DbcPreferences
{
	/**
	 * parseArgs must run first, because the file name and useGui it sets decide which file is
	 * loaded and which path runs.
	 */
	public static void main (String[] argv) throws IOException
	{
		parseArgs(argv);

		//Set Options to DbcPreferencesOptions.sgetOptionsFile().
		DbcPreferencesOptions.load();

		if (preferencesFile != null) {
			DbcOptions.load(false, new File(preferencesFile));
		} else {
			DbcOptions.load(false);
		}

		System.out.println("dbc_preferences: " + DbcOptions.getVersionMessage());

		if (useGui) {
			SplashScreen splash = SplashScreen.showJContractSplashScreen();
			new DbcPreferencesFrame(null, DbcOptions.getOptions());
			splash.disposeScreen();
		}
		else {
			// The clone is installed only by commitOptions, after every flag has been applied; a
			// usage error exits the process before that point.
			DbcOptions options = (DbcOptions) DbcOptions.getOptions().clone();
			applyOptions(options);
			commitOptions(options);
		}
	}

	/**
	 * usageError exits the process, so parsing stops at the first bad flag. Example: {"-set",
	 * "a=b"} gives argc 2, so no GUI; {"my.prefs"} sets preferencesFile with argc 1, so the GUI is
	 * chosen.
	 */
	private static void parseArgs (String[] argv)
	{
		int argc = argv.length;

		for (int i=0; i < argc; i++) {
			String arg = argv[i];
			if (arg.equals("-reset") || arg.equals("-reset_to_defaults")) {
				resetRequested = true;
			}
			else if (arg.equals("-show")) {
				showRequested = true;
			}
			else if (arg.equals("-clean_cache")) {
				cleanCacheRequested = true;
			}
			else if (arg.equals("-show_cache")) {
				showCacheRequested = true;
			}
			else if (arg.equals("-set")) {
				// -set as the last argument has no pair to take and is rejected; otherwise the
				// pair is consumed here so the loop skips over it.
				if (i >= argc - 1) usageError(arg + ": missing argument");
				presetPairs.addElement(argv[++i]);
			}
			else if (arg.length() > 0 && arg.charAt(0) == '-') {
				usageError("invalid option: " + arg);
			}
			else {
				if (preferencesFile != null) {
					usageError("too many preferences file args: " + arg);
				}
				preferencesFile = arg;
			}
		}
		if ((argc == 0) || (argc == 1 && preferencesFile != null)) {
			useGui = true;
		} else {
			useGui = false;
		}
	}

	/**
	 * Steps run in a fixed order: reset comes first so later -set pairs apply on top of the
	 * defaults, and -show prints the state before any -set pair is applied.
	 */
	private static void applyOptions (DbcOptions options)
	{
		if (resetRequested) {
			options.resetToDefaults();
			System.out.println("Resetting all preferences to their default values");
		}

		if (showRequested) {
			System.out.println();
			System.out.println("Preferences for " + options.getOptionsFile() + ':');
			System.out.println();
			options.show();
		}

		if (cleanCacheRequested) {
			options.cleanCache();
		}

		if (showCacheRequested) {
			options.showCache();
		}

		int count = presetPairs.size();
		for (int i=0; i < count; i++) {
			String pair = (String) presetPairs.elementAt(i);
			// checkPair returns null for an acceptable pair and a message otherwise; the
			// CHECK_FATAL_ERROR marker exits with status 1 without the usage text, and any other
			// message goes through usageError.
			String msg = options.checkPair(pair);
			if (msg!=null) {
				if (msg == "CHECK_FATAL_ERROR") {
					exit(1);
				}
				usageError("-set " + pair + ": " + msg);
			}
			options.setPair(pair, true);
		}
	}

	private static void exit (int code)
	{
		System.exit(code);
	}

	private static void usageError (String message)
	{
		System.err.println("dbc_preferences: " + message);
		System.err.println("");
		System.err.println("Usage: dbc_preferences [options] [preferences_file]");
		System.err.println();
		System.err.println("    If this command is invoked without options, the JContract Preferences");
		System.err.println("    GUI interface to the JContract preferences file will be started.");
		System.err.println("    If the \"preferences_file\" is ommited, dbc_preferences will search for a");
		System.err.println("    \"jcontract.preferences\" file in the following directories:");
		System.err.println("    1) The directory specified by the DBC_PREFERENCES environment variable.");
		System.err.println("    2) The user's home directory.");
		System.err.println("    3) The Jcontract installation directory.");
		System.err.println("    The first preferences file found will be used.");
		System.err.println();
		System.err.println("Options:");
		System.err.println("    -reset: resets all values to their default values.");
		System.err.println("    -show: prints the contents of the preferences file.");
		System.err.println("    -set preference=value: changes the preference value.");
		exit(1);
	}

	private static void verbose (String msg)
	{
		Verbose.println("DbcPreferences", msg);
	}

	/**
	 * Cache cleaning is considered only when DBC_JAVA_VISIBLE is set, and it happens before
	 * resetOptionsTo installs the clone as the current options.
	 */
	private static void commitOptions (DbcOptions options)
	{
		if (DbcOptions.DBC_JAVA_VISIBLE) {
			String[] preferences = DbcOptions.settingRequiresCacheCleaning(options);
			if (preferences != null) {
				System.out.println("The following preference changes require cleaning the cache:");
				for (int i=0; i < preferences.length; i++) {
					System.out.println("    " + preferences[i]);
				}
				System.out.println();
				options.cleanCache();
			}
		}

		DbcOptions.resetOptionsTo(options);
	}

	/**
	 * Raw -set strings, kept in command-line order so they are checked and applied in that order.
	 */
	private static Vector presetPairs = new Vector();
	private static boolean resetRequested;
	private static boolean showRequested;
	private static boolean cleanCacheRequested;
	private static boolean showCacheRequested;
	private static boolean useGui;
	private static String preferencesFile;
}
