/*
 * Looks up localized text from the AppConstants resource bundle loaded for the default locale; get
 * throws MissingResourceException for an unknown key, and localeChanged reloads the bundle.
 */
package com.ellelia.app;

import java.util.Locale;
import java.util.ResourceBundle;

public class AppConstants {
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ellelia.app.AppConstants",Locale.getDefault());

	public static  String get(String key) {
		return bundle.getString(key);
	}

	public static final void localeChanged() {
		bundle = ResourceBundle.getBundle("com.ellelia.app.AppConstants",Locale.getDefault());
	}
}
