package com.ellelia.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * UtilConstants is a class that provides the language-specific object
 * constants for the utility classes.
 */

public final class UtilConstants {

	/**
	 * Resolved once for the default locale when the class loads; localeChanged must be called to
	 * pick up a new default.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(
						"com.ellelia.util.UtilConstants",
						Locale.getDefault() );

	public static final String get(String key) {
		// Throws MissingResourceException for an unknown key.
		return(bundle.getString(key));
	}
	
	public static final String get(
			String key,
			Object args[]) {
		return LocalizationUtil.expand(
				get(key),
				args);
	}


	public static final void localeChanged() {
		bundle = ResourceBundle.getBundle("com.ellelia.util.UtilConstants",
						      Locale.getDefault());
	}
}
