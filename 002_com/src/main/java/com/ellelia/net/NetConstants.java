/*
 * Looks up localized strings for the net package in the NetConstants resource bundle for the
 * default locale. localeChanged reloads the bundle after the default locale changes.
 */
package com.ellelia.net;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * These are constants that support the package com.ellelia.net.
 */
public final class NetConstants {
    private static ResourceBundle bundle = ResourceBundle.getBundle(
            "com.ellelia.net.NetConstants", Locale.getDefault());

    public static final String get(String key) {
        return bundle.getString(key);
    }

    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle("com.ellelia.net.NetConstants",
                Locale.getDefault());
    }
}
