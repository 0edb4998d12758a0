/*
 * Holds one static instance of the dbc_preferences tool's own options, read from
 * dbc_preferences.properties in the user install root. load replaces that instance, instance()
 * loads it lazily, and storeOptions writes through it. Default options come from a file-less
 * instance whose setDefaultValues sets nothing.
 */
package com.ellelia.dbc.drivers;

import COM.ellelia.util.Options;

import com.ellelia.dbc.DbcOptions;

import java.io.File;

/**
 * Options of the dbc_preferences tool, kept in dbc_preferences.properties.
 */
class DbcPreferencesOptions extends Options
{
	private DbcPreferencesOptions(File file) {
		super(file);
	}

	private static DbcPreferencesOptions _options;

	public static File sgetOptionsFile() {
		return new File(DbcOptions.installRootUser(), "dbc_preferences.properties");
	}

	public static void load() {
		load(true);
	}

	public static void load(boolean requireOptionsFile) {
		setOptions(new DbcPreferencesOptions(sgetOptionsFile()));
	}

	public static void setOptions(DbcPreferencesOptions options) {
		_options = options;
	}

	public static DbcPreferencesOptions instance() {
		if (_options == null) {
			load();
		}
		return _options;
	}

	/**
	 * Needs load or instance to have run first; with no instance held, this throws
	 * NullPointerException.
	 */
	static void storeOptions() {
		_options.storeOptionsFile();
	}

	@Override
	protected Options getDefaultOptions() {
		final DbcPreferencesOptions defaultOptions = new DbcPreferencesOptions();
		defaultOptions.setDefaultValues();
		return defaultOptions;
	}

	// Private constructor to use to create default options - no file needed.
	private DbcPreferencesOptions() {
	}

	public void setDefaultValues() {
	}
}
