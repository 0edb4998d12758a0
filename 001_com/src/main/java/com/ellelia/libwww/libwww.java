/*
 * Loads libwww's native libraries and starts or stops the library, and exposes the native hooks
 * for cookies, message output and tracing. init loads the Windows DLLs once per process and checks
 * that the libwww DLL is loaded. It then runs doInit with the client type, fills Request's format
 * handles and only then sets enabled. close clears enabled first and reports any native failure as
 * a NativeCodeException.
 */
package com.ellelia.libwww;

import com.ellelia.app.App;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.net.Cookie;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.MessageStrategy;

public class libwww {

  /**
   * Set before the DLLs are loaded, so a later init never retries the loads, even after a failed
   * attempt.
   */
  private static boolean dllsLoaded = false;

  /**
   * Whether the native library has been successfully initialised.
   */
  public static boolean enabled = false;

  /**
   * Client type names passed as the clientType argument of init; if doInit returns false for a
   * name, init fails.
   */
  public static final String CLIENT = "client";
  public static final String HTMLCLIENT = "html-client";
  public static final String CLIENTNOCACHE = "client-nocache";
  public static final String HTMLCLIENTNOCACHE = "html-client-nocache";
  public static final String BLOCKINGCLIENT = "blocking-client";
  public static final String ROBOT = "robot";
  public static final String BLOCKINGROBOT = "blocking-robot";

  public static NativeDLL dll = new NativeDLL("libwww");

  public static void close() throws NativeCodeException {
    enabled = false;
    if (!dll.isLoaded()) throw new NativeCodeException("close");
    // LinkageError is caught separately because it is an Error, not an Exception, and would
    // otherwise escape; both paths log and fall through to the throw below.
    try {
      doClose();
      return;
    } catch (LinkageError x) {
      App.logException(x);
    } catch (Exception x) {
      App.logException(x);
    }
    throw new NativeCodeException("close");
  }

  public static Cookie createCookie(String name, String value, String localhost,
      String serverhost, boolean caseSensitive, long timer) {
    return new Cookie(name, value, localhost, serverhost, caseSensitive, timer);
  }

  public static native void doClose();

  public static native boolean doInit(String appname, String appversion,
      String clientType);

  public static void doPost(MessageStrategy log, String str) {
    // Strips trailing CR and LF characters only. For example, "done\r\n" gives len 4 and posts
    // "done", and a string made only of line breaks is posted as an empty message.
    int len = str.length();
    while ((len > 0) && ((str.charAt(len - 1) == '\n') || (str.charAt(len - 1) == '\r'))) len--;
    if (len != str.length()) {  // If the len was truncated
      str = str.substring(0, len);
    }
    log.post(new BasicMessage(str));
  }

  /**
   * Returns the next cookie held by the native library.
   */
  public static native Cookie getNextCookie();

  public static native boolean hasMoreCookies();

  public static void init(String appname, String appversion, String clientType)
      throws NativeCodeException {
    if (!dllsLoaded) {
      dllsLoaded = true;
      if (System.getProperty("os.name").startsWith("Win")) {
        NativeDLL.load("zlib.dll");
        NativeDLL.load("xmltok.dll");
        NativeDLL.load("xmlparse.dll");
        NativeDLL.load("gnu_regex.dll");
        NativeDLL.load("wwwutils.dll");
        NativeDLL.load("wwwcore.dll");
        NativeDLL.load("wwwtrans.dll");
        NativeDLL.load("wwwfile.dll");
        NativeDLL.load("wwwstream.dll");
        NativeDLL.load("wwwcache.dll");
        NativeDLL.load("wwwmime.dll");
        NativeDLL.load("wwwhttp.dll");
        NativeDLL.load("wwwapp.dll");
        NativeDLL.load("wwwhtml.dll");
        NativeDLL.load("wwwdir.dll");
        NativeDLL.load("wwwftp.dll");
        NativeDLL.load("wwwgophe.dll");
        NativeDLL.load("wwwhttp.dll");
        NativeDLL.load("wwwnews.dll");
        NativeDLL.load("wwwtelnt.dll");
        NativeDLL.load("wwwxml.dll");
        NativeDLL.load("wwwzip.dll");
        NativeDLL.load("wwwinit.dll");
      }
    }
    // On Windows the dependencies were loaded in order above; this throws only when the libwww DLL
    // itself is not reported as loaded.
    if (!dll.isLoaded()) throw new NativeCodeException("init");
    try {
      // A false result is turned into an exception so it is logged and reported through the same
      // NativeCodeException path as native errors.
      if (!doInit(appname, appversion, clientType))
        throw new IllegalArgumentException("Bad type: " + clientType);
      Request.init();
      enabled = true;
      return;
    } catch (LinkageError x) {
      App.logException(x);
    } catch (Exception x) {
      App.logException(x);
    }
    throw new NativeCodeException("init");

  }

  public static native void setPrint(MessageStrategy strategy);

  public static native void setTrace(MessageStrategy strategy);

}
