/*
 * Finds and loads a named native library under App.home plus "lib". It tries operating-system
 * subdirectories from most to least specific, with whitespace removed from their names, and tries
 * .dll before .so. Instances load lazily on the first isLoaded call, which sets init false and
 * records success in ok. The static load runs the same search for any name on every call.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

import java.io.File;

public class NativeDLL {

  private String name;
  /**
   * setName is allowed only while this is still true.
   */
  private boolean init = true;
  private boolean ok = false;

  public NativeDLL(String name) {
    this.name = name;
  }

  private boolean attempt(String osInfo) {
    boolean home = true; // is a file in home directory

    if (osInfo.length() > 0) { // non-zero length means sub dir
      home = false;
      osInfo = smush(osInfo);
      osInfo += File.separator;
    }

    // For example, osInfo "Windows XP" and name "NativeFile" try lib/WindowsXP/NativeFile.dll and
    // then .so. App.home is joined directly, so it must already end in a separator.
    if (attemptLoad(App.home + "lib" + File.separator + osInfo + name + ".dll",
      home) || attemptLoad(
      App.home + "lib" + File.separator + osInfo + name + ".so", home)) {
      ok = true;
      return true;
    }

    return false;
  }

  private static boolean attempt(String osInfo, String name) {
    if (osInfo.length() > 0) {
      osInfo = smush(osInfo);
      osInfo += File.separator;
    }

    // A name that already has a dot is taken as a full file name and tried once, without adding
    // .dll or .so.
    if (name.indexOf('.') >= 0) {
      return attemptLoad(App.home + "lib" + File.separator + osInfo + name,
        true);
    }

    return attemptLoad(
      App.home + "lib" + File.separator + osInfo + name + ".dll", true)
      || attemptLoad(
        App.home + "lib" + File.separator + osInfo + name + ".so", true);
  }

  private static boolean attemptLoad(String name,
                                     boolean option) {
    // A missing candidate is skipped silently, and only a file that exists but fails to load is
    // logged.
    if ((new File(name)).exists()) {
      try {
        System.load(name);
        return true;
      } catch (Exception exception) {
        App.logException(exception);
      } catch (LinkageError linkageError) {
        App.logException(linkageError);
      }
    }
    return false;
  }

  private void initialize() {
    // init is cleared before any attempt, so a failed search is not repeated on later isLoaded
    // calls.
    init = false;

    String osArch = System.getProperty("os.arch");
    String osName = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");

    if (osName.equals("Mac OS")) {
      try {
        System.loadLibrary(name);
        ok = true;
      } catch (Exception exception) {
        App.logException(exception);
      } catch (LinkageError linkageError) {
        App.logException(linkageError);
      }
    } else if (attempt(osName + osArch + osVersion)) {
      return;
    } else if (attempt(osName + osVersion)) {
      return;
    } else if (attempt(osName + osArch)) {
      return;
    } else if (attempt(osName)) {
      return;
    } else if (attempt(osArch)) {
      return;
    } else {
      attempt("");
    }
  }

  public boolean isLoaded() {
    if (init)
      initialize();
    return ok;
  }

  /**
   * Each call searches afresh and records nothing in any instance.
   */
  public static boolean load(String name) {
    String osArch = System.getProperty("os.arch");
    String osName = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");

    return
      (attempt(osName + osArch + osVersion, name)
        || attempt(osName + osVersion, name)
        || attempt(osName + osArch, name)
        || attempt(osName, name)
        || attempt(osArch, name)
        || attempt("", name)); // found?
  }

  public void setName(String name) {
    if (!init)
      throw new NativeCodeException("Cannot change NativeDLL name after loading "
        + "has occurred");
    this.name = name;
  }

  /**
   * Every whitespace character is removed, but only when the string holds a plain space, so a name
   * with only tabs comes back unchanged.
   */
  private static String smush(String name) { // removes all whitespace from a string containing a space
    if (name.indexOf(' ') < 0)
      return name;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isWhitespace(c)) {
        sb.append(c);
      }
    }

    return sb.toString();
  }

  /**
   * This does not start a search, so it stays false until isLoaded has run.
   */
  public boolean wasLoaded() {
    return ok;
  }
}
