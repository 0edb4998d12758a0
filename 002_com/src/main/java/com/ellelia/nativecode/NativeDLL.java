/*
 * Loads a native library from the lib directory under App.home, trying platform subdirectories
 * from most to least specific and, in each, the .dll, .dylib and .so extensions in turn. Instances
 * load only when first needed: isLoaded runs initialize at most once, keeps the outcome in ok, and
 * setName is refused after that first attempt. The static load runs the same search for any name
 * without keeping state, and also accepts a name that already has an extension.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

import java.io.File;

public class NativeDLL {
    /**
     * True until initialize has started; isLoaded and setName both depend on it.
     */
    private boolean init = true;
    private String name;
    private boolean ok = false;

    public NativeDLL(String name) {
        this.name = name;
    }

    /**
     * Tries name with each extension under lib/<subdir>, or lib itself when subdir is empty, and
     * sets ok on the first file that loads.
     */
    private boolean attempt(String subdir) {
        boolean exactDir = true;

        if (subdir.length() > 0) {
            exactDir = false;
            // Whitespace is removed, so an os.name such as "Windows 10" gives the directory
            // "Windows10".
            subdir = smush(subdir) + File.separator;
        }

        if (attemptLoad(App.home + "lib" + File.separator + subdir + name
                + ".dll", exactDir)
                || attemptLoad(App.home + "lib" + File.separator + subdir
                        + name + ".dylib", exactDir)
                || attemptLoad(App.home + "lib" + File.separator + subdir
                        + name + ".so", exactDir)) {
            ok = true;
            return true;
        }

        return false;
    }

    private static boolean attempt(String subdir, String name) {
        if (subdir.length() > 0) {
            subdir = smush(subdir) + File.separator;
        }
        // A name containing a dot is taken as a full file name and loaded without adding
        // extensions.
        if (name.indexOf('.') >= 0) {
            return attemptLoad(App.home + "lib" + File.separator + subdir
                    + name, true);
        }
        return attemptLoad(App.home + "lib" + File.separator + subdir + name
                + ".dll", true)
                || attemptLoad(App.home + "lib" + File.separator + subdir + name
                        + ".dylib", true)
                || attemptLoad(App.home + "lib" + File.separator + subdir + name
                        + ".so", true);
    }

    /**
     * Loads only if the file exists; a missing file or a load that throws returns false, and the
     * error is logged rather than passed on.
     */
    private static boolean attemptLoad(String libraryPath, boolean report) {
        if (new File(libraryPath).exists()) {
            try {
                System.load(libraryPath);
                return true;
            } catch (Exception e) {
                App.logException(e);
            } catch (LinkageError le) {
                App.logException(le);
            }
        }

        return false;
    }

    private void initialize() {
        // Cleared first so the search runs at most once, even when it fails.
        init = false;

        String architecture = System.getProperty("os.arch");
        String operatingSystemName = System.getProperty("os.name");
        String operatingSystemVersion = System.getProperty("os.version");

        // Exact match only; on this OS the JVM's library path is searched instead of the lib
        // folder.
        if (operatingSystemName.equals("Mac OS")) {
            try {
                System.loadLibrary(name);
                ok = true;
            } catch (Exception e) {
                App.logException(e);
            } catch (LinkageError le) {
                App.logException(le);
            }

            return;
        }

        // For example, os.name "Linux", os.arch "amd64" and os.version "5.4" try
        // lib/Linuxamd645.4, then Linux5.4, Linuxamd64, Linux, amd64, then lib itself.
        if (attempt(operatingSystemName + architecture + operatingSystemVersion)){
            return;
        }
        if (attempt(operatingSystemName + operatingSystemVersion)) {
            return;
        }
        if (attempt(operatingSystemName + architecture)) {
            return;
        }
        if (attempt(operatingSystemName)) {
            return;
        }
        if (attempt(architecture)) return;

        // attempt loading without a platform subdirectory
        attempt("");
    }

    /**
     * The first call triggers the search; later calls return the stored result.
     */
    public boolean isLoaded() {
        if (init) {
            initialize();
        }

        return ok;
    }

    /**
     * Same search order as initialize, but it neither reads nor sets any instance's ok flag and
     * has no Mac OS case.
     */
    public static boolean load(String name) {
        String architecture = System.getProperty("os.arch");
        String operatingSystemName = System.getProperty("os.name");
        String operatingSystemVersion = System.getProperty("os.version");

        if (attempt(operatingSystemName + architecture + operatingSystemVersion,
                name)){
            return true;
        }
        if (attempt(operatingSystemName + operatingSystemVersion, name)) {
            return true;
        }
        if (attempt(operatingSystemName + architecture, name)) {
            return true;
        }
        if (attempt(operatingSystemName, name)) {
            return true;
        }
        if (attempt(architecture, name)) return true;

        // attempt loading without a platform subdirectory
        return attempt("", name);
    }

    /**
     * Allowed only before the first isLoaded call, because after that the old name has already
     * been searched for.
     */
    public void setName(String name) {
        if (!init) {
            throw new NativeCodeException(
                    "Cannot change NativeDLL name after loading has occurred");
        }

        this.name = name;
    }

    /**
     * Returns the input unchanged when it has no space; otherwise it drops every whitespace
     * character, not only spaces.
     */
    private static String smush(String word) {
        if (word.indexOf(' ') < 0) return word;

        StringBuffer buf = new StringBuffer();
        char ch;

        for (int i = 0; i < word.length(); i++) {
            ch = word.charAt(i);
            if (!Character.isWhitespace(ch)) {
                buf.append(ch);
            }
        }

        return buf.toString();
    }

    /**
     * Unlike isLoaded this never triggers a load, so it stays false until isLoaded has run.
     */
    public boolean wasLoaded() {
        return ok;
    }
}
