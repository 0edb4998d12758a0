/*
 * Opens a URL in an external browser chosen by type: automatic, one of two preset DDE-capable
 * types, or a user command. For the preset types, show first tries a DDE command when useDDE is
 * set and otherwise falls back to running the stored Argv with %1 replaced by the URL. The
 * automatic type tries the DDE settings registered for http, then fixed DDE service names, then
 * the registry's http open command. setDefaults supplies defaults at construction, and the type,
 * the three command lists and the DDE flag round-trip through writeExternal and readExternal in a
 * versioned layout.
 */
package com.ellelia.help;

import com.ellelia.app.App;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.util.Argv;
import com.ellelia.util.UnreachableCodeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

public class WebBrowser implements HtmlViewer {
  /**
   * writeExternal stores the type as an int, so these values are part of the saved format.
   */
  public static final int BROWSER_AUTOMATIC = 0;
  public static final int BROWSER_NETSCAPE  = 1;
  public static final int BROWSER_EXPLORER  = 2;
  public static final int BROWSER_OTHER     = 3;
  
  /**
   * Written as one byte ahead of the fields; readExternal accepts only 1.
   */
  private static final int version = 1;

  /**
   * Suppresses the user-facing error messages; failures still return false.
   */
  protected boolean silent;
  protected int type;
  protected Argv  explorerArgs;
  protected Argv  netscapeArgs;
  protected Argv  otherArgs;
  /**
   * Read only for the two preset types: automatic always tries DDE, and other never does.
   */
  protected boolean useDDE;

  /**
   *  Constructs a new WebBrowser object.
   **/
  public WebBrowser() {
    explorerArgs = new Argv();
    netscapeArgs = new Argv();
    otherArgs    = new Argv();
    silent     = false;
    useDDE     = true;

    setDefaults();
  }

  /**
   * Each step returns true on its first success. tryBrowse skips a DDE attempt whose registry
   * values are missing, and the final fallback runs the registered http open command as a process.
   */
  boolean autoBrowse(String url) {
    // Try using the DDE settings registered for http in the Registry
    if (tryBrowse(
          NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Application"),
          NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Topic"),
          NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec"),
          url)) return true;

    // Try using netscape
    if (tryBrowse("NSShell"   , "WWW_OpenURL", "%1",               url)) return true;

    // Try using explorer
    if (tryBrowse("IExplore"  , "WWW_OpenURL", "\"%1\",,-1,0,,,,", url)) return true;

    // Try using opera
    if (tryBrowse("Opera"     , "WWW_OpenURL", "\"%1\""          , url)) return true;

    // Try using the default string
    String s = NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\command");

    if (s == null) {
      if (!silent) App.showMessage("No browser configured!", 0);

      return false;
    }

    // Example: a command containing %1 gets the URL substituted at its first %1, and one without
    // %1 gets a space and the URL appended.
    s = replaceArgs(s, url);

    try {
      Runtime.getRuntime().exec(s);
      return true;
    } catch(IOException e) {
      if (!silent) App.showMessage("Unable to launch browser [" + s + "] : " + e, 0);
      return false;
    }
  }

  /**
   *  Returns the Argv object for the currently configured
   *  browser type.
   **/
  public Argv getArgs() {
    return getArgs(type);
  }

  /**
   *  Returns the Argv object for the indicated browser type.
   **/
  public Argv getArgs(int type) {
    // Automatic has no stored command, so BROWSER_AUTOMATIC or any unknown value throws
    // UnreachableCodeException; getArgs() therefore throws whenever the type is automatic.
    switch(type) {
      case WebBrowser.BROWSER_NETSCAPE : return netscapeArgs;
      case WebBrowser.BROWSER_EXPLORER : return explorerArgs;
      case WebBrowser.BROWSER_OTHER    : return otherArgs   ;
      default                     : throw new UnreachableCodeException();
    }
  }

  /**
   *  Returns one of:
   *  <ul>
   *    <li> BROWSER_AUTOMATIC </li>
   *    <li> BROWSER_NETSCAPE  </li>
   *    <li> BROWSER_EXPLORER  </li>
   *    <li> BROWSER_OTHER     </li>
   *  </ul>
   *
   *  @see #BROWSER_AUTOMATIC
   *  @see #BROWSER_NETSCAPE
   *  @see #BROWSER_EXPLORER
   *  @see #BROWSER_OTHER
   *
   **/
  public int getType() {
    return type;
  }

  /**
   * Fields are read in the order writeExternal writes them; any other leading byte throws
   * IOException before any field is changed.
   */
  protected void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
    int version = oi.readByte();

    switch(version) {
      case 1:
        type = oi.readInt();
        explorerArgs = Argv.readFrom(oi);
        netscapeArgs = Argv.readFrom(oi);
        otherArgs    = Argv.readFrom(oi);
        useDDE       = oi.readBoolean();
        return;
      default: throw new IOException("Unsupported WebBrowser version");
    }
  }

  /**
   *  Reads and returns a WebBrowser object from
   *  the current position of the specified stream.
   **/
  public static WebBrowser readFrom(ObjectInput oi) throws IOException, ClassNotFoundException {
    // Construction runs setDefaults, including its registry lookups on Windows, before the stream
    // values replace those defaults.
    WebBrowser wb = new WebBrowser();
    wb.readExternal(oi);

    return wb;
  }

  /**
   * Replaces only the first %1. Example: "open(%1)" with URL u gives "open(u)", while "browser"
   * gives "browser u".
   */
  static String replaceArgs(String hs, String url) {
    int i = hs.indexOf("%1");
    if (i < 0) return hs + " " + url;

    return hs.substring(0, i) + url + hs.substring(i+2);
  }

  /**
   * Stores the given object itself; any other type throws UnreachableCodeException.
   */
  public void setArgs( int type, Argv args ) {
    switch(type) {
      case WebBrowser.BROWSER_NETSCAPE : netscapeArgs = args; return;
      case WebBrowser.BROWSER_EXPLORER : explorerArgs = args; return;
      case WebBrowser.BROWSER_OTHER    : otherArgs    = args; return;
      default                     : throw new UnreachableCodeException();
    }
  }

  /**
   * Called from the constructor, so it adds to freshly created, empty Argv objects. On Windows the
   * type stays automatic, and the netscape command is the registry install directory value, or a
   * plain program name, followed by %1. Elsewhere the netscape type is chosen, with DDE off and a
   * -remote command line.
   */
  protected void setDefaults() {
    type = BROWSER_AUTOMATIC;

    if (System.getProperty("os.name").startsWith("Win")) {
      explorerArgs.parseArgs("iexplore %1");

      String browser = NativeRegistry.getRegistryKey (
        "HKEY_CURRENT_USER\\SOFTWARE\\Netscape\\Netscape Navigator\\Main\\Install Directory"
      );
      
      if (browser == null) netscapeArgs.addArg("netscape");
      else                 netscapeArgs.addArg(browser);
      
      netscapeArgs.addArg("%1");
    }
    else {
      type = BROWSER_NETSCAPE;
      useDDE = false;
      netscapeArgs.parseArgs("netscape -remote openURL(%1)");
    }
  }

  public void setSilent( boolean value ) {
    silent = value;
  }

  /**
   *  Sets the browser type to one of:
   *  <ul>
   *    <li> BROWSER_AUTOMATIC </li>
   *    <li> BROWSER_NETSCAPE  </li>
   *    <li> BROWSER_EXPLORER  </li>
   *    <li> BROWSER_OTHER     </li>
   *  </ul>
   *
   *  @see #BROWSER_AUTOMATIC
   *  @see #BROWSER_NETSCAPE
   *  @see #BROWSER_EXPLORER
   *  @see #BROWSER_OTHER
   *
   *  The default is BROWSER_AUTOMATIC on Windows and BROWSER_NETSCAPE elsewhere.
   **/
  public void setType( int type ) {
    this.type = type;
  }

  /**
   *  When true, this class will call over
   *  to the native code to invoke the DDE library on the host system.
   **/
  public void setUseDDE( boolean value ) {
    this.useDDE = value;
  }

  /**
   * DDE is tried only when useDDE is set and app is non-null, and the Argv command runs if the DDE
   * call fails. The command works on the Argv from getCopy: the first element containing %1 has
   * the URL substituted, or the URL is appended as a new last element when no element contains it.
   * Example: [prog, -remote, openURL(%1)] runs as [prog, -remote, openURL(url)].
   */
  boolean show(Argv args, boolean useDDE, String app, String topic, String template, String url) {
    if (useDDE) {
      if (app != null      ) {
        template = replaceArgs(template, url);
        if (NativeDDE.issueCommand(app, topic, template)) return true;
      }
    }
    
    // An empty command is reported as unconfigured rather than run.
    if (args.size() == 0) {
      if (!silent) App.showMessage("No browser configured!", 0);
      return false;
    }

    try {
      Argv an = args.getCopy();
      boolean bp = false;

      // ic follows the element index so setElementAt can replace the matching element in place;
      // the break ensures that only the first match changes.
      int ic = 0;

      for(Enumeration e = an.elements(); e.hasMoreElements(); ic++) {
        String c = (String) e.nextElement();

        int   i = c.indexOf("%1");

        if (i >= 0) {
          c = replaceArgs(c, url);
          an.setElementAt(c, ic);
          bp = true;
          break;
        }
      }

      if (!bp) an.addElement(url);

      Process p = an.exec();

      // A remote command fails when no browser is running; start one directly then
      if (an.size() > 1 && an.elementAt(1).equals("-remote")) {
        // Only the first error line is read, and readLine blocks until the process writes a line
        // or closes the stream. If that line contains "not running", the program is started again
        // with just the URL.
        InputStreamReader isr = new InputStreamReader(p.getErrorStream());
        BufferedReader     br = new BufferedReader(isr);
        String             s;
        try {
          s = br.readLine();
        } finally {
          br.close();
        }

        if (s != null && s.lastIndexOf("not running") != -1) {
          Argv nn = new Argv();
          nn.addArg((String) an.elementAt(0));
          nn.addArg(url);
          nn.exec();
        }
      }
      // True means the process was started; the browser's own outcome is not checked.
      return true;
    } catch(IOException e) {
      if (!silent) App.showMessage("Unable to launch browser [" + args + "] : " + e, 0);
      return false;
    }
  }

  /**
   *  Shows the specified URL in the configured browser.
   *
   **/
  public boolean show(String url) {
    // Any exception, including one from native calls, is logged and returned as false, so callers
    // always get a boolean.
    try {
      boolean value = true;

      // An unknown type falls through to the no-browser message, and the other type never uses
      // DDE, whatever useDDE holds.
      switch(type) {
        case BROWSER_AUTOMATIC :
          return autoBrowse(url);

        case BROWSER_NETSCAPE  :
          return show(netscapeArgs, useDDE, "NSShell"  , "WWW_OpenURL", "%1"              , url);

        case BROWSER_EXPLORER  :
          return show(explorerArgs, useDDE, "IExplore" , "WWW_OpenURL", "\"%1\",,-1,0,,,,", url);

        case BROWSER_OTHER     :
          return show(otherArgs   , false , null       , null         , null              , url);
      }

      if (!silent) App.showMessage("No browser configured!", 0);
      return false;

    } catch (Exception e) {
      App.logException(e);
      return false;
    }
  }

  /**
   * Needs service, topic and command all present; any null skips the DDE call and returns false,
   * which is how autoBrowse passes over registry values that are absent.
   */
  boolean tryBrowse(String svc, String topic, String cmd, String url) {
    if       (svc   != null) {
    if     (topic != null) {
    if    (cmd   != null) {
    if   (NativeDDE.issueCommand(svc, topic, replaceArgs(cmd, url))) {
      return true;
    }
    }}}

    return false;
  }

  /**
   * The order here must match readExternal; adding a field needs a new version number and a
   * matching case there.
   */
  protected void writeExternal(ObjectOutput oo) throws IOException {
    oo.writeByte (version);
    oo.writeInt  (type);
    explorerArgs.writeOn(oo);
    netscapeArgs.writeOn(oo);
    otherArgs   .writeOn(oo);
    oo.writeBoolean(useDDE);
  }

  /**
   * Being final, this method can change the format only through writeExternal, which subclasses
   * may override.
   */
  public final void writeOn(ObjectOutput oo) throws IOException {
    writeExternal(oo);
  }
}
