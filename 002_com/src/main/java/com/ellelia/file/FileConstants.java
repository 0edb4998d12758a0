/*
 * Looks up localized strings for the file package from a resource bundle; localeChanged reloads it
 * for the current default locale.
 */
package com.ellelia.file;

import java.util.Locale;
import java.util.ResourceBundle;

public final class FileConstants {
private static ResourceBundle bundle =
	ResourceBundle.getBundle("com.ellelia.file.FileConstants", Locale.getDefault());

public static final String get(String name) {
	// ResourceBundle throws MissingResourceException for an unknown key.
	return bundle.getString(name);
	}
public static final void localeChanged() {
	bundle = ResourceBundle.getBundle("com.ellelia.file.FileConstants",
		Locale.getDefault());
	}
}
