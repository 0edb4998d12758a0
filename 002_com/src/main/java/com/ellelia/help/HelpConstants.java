package com.ellelia.help;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives access to the localized strings displayed by the help GUI.
 */
public final class HelpConstants {

    /**
     * Resource bundle holding the localized strings.
     */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ellelia.help.HelpConstants",Locale.getDefault());

    /**
     * Returns the localized string for the given key.
     */
    public static final String get(String key) {
        // A missing key throws MissingResourceException rather than returning null.
        return bundle.getString(key);
    }

    /**
     * If the locale is changed in the middle of a run we might need to
     * re-load the properties file.
     */
    public static final void localeChanged() {
        // Call after Locale.setDefault. Until then get keeps returning strings for the previous
        // locale.
        bundle = ResourceBundle.getBundle("com.ellelia.help.HelpConstants",Locale.getDefault());
    }
}
