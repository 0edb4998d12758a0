package com.ellelia.gui;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Contains various GUI-ish constants
 */
public final class GuiConstants {

    /**
     * The bundle is loaded once at class load for the default locale. localeChanged must be called
     * after Locale.setDefault.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.ellelia.gui.GuiConstants", Locale.getDefault());

    /**
     * Gets the string of given key
     * @param key key
     * @return string
     */
    public static final String get(String key) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return bundle.getString(key);
    }

    /**
     * Gets the string of given key and performs parameter substitution
     * @param key key
     * @param args values
     * @return string
     */
    public static final String get(String key, Object[] args) {
        return LocalizationUtil.expand(get(key), args);
    }

    /**
     * Reloads the bundle after locale change
     */
    public static final void localeChanged()
    {
        bundle = ResourceBundle.getBundle("com.ellelia.gui.GuiConstants", Locale.getDefault());
    }
}
