/*
 * Reads registry keys through a native library that loads on first use. getRegistryKey makes sure
 * the shared NativeDLL is loaded, then calls one of two native methods. It turns any failure into
 * a NativeCodeException.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

public class NativeRegistry {
    public static NativeDLL dll = new NativeDLL("NativeRegistry");

    public static native String doGetRegistryKey(String key);

    public static native String doGetRegistryKeyValue(String key, String value);

    public static String getRegistryKey(String key) throws NativeCodeException {
        return getRegistryKey(key, null);
    }

    public static String getRegistryKey(String key, String value)
            throws NativeCodeException {
        if (!dll.isLoaded()) {
            throw new NativeCodeException("getRegistryKey");
        }

        try {
            // A null value selects doGetRegistryKey; otherwise doGetRegistryKeyValue is given the
            // value name.
            if (value == null) {
                return doGetRegistryKey(key);
            } else {
                return doGetRegistryKeyValue(key, value);
            }
        } catch (LinkageError le) {
            App.logException(le);
        } catch (Exception e) {
            App.logException(e);
        }

        throw new NativeCodeException("getRegistryKey");
    }
}
