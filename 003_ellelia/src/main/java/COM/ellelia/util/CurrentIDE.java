package COM.ellelia.util;

import COM.ellelia.in.IDE;

/**
 * Holds the IDE that is currently in use, if any.
 */
public class CurrentIDE {
    /**
     * Null until set() is called; null means no IDE is in use.
     */
    private static IDE ide;

    public static void set(IDE con) {
        ide = con;
    }

    public static IDE get() {
        return ide;
    }

    public static boolean isSet() {
        return ide != null;
    }
}
