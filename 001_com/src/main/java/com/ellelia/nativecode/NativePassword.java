/*
 * Wraps the NativePassword native library to get the architecture, machine and network identifiers
 * and password information. Each wrapper makes sure the library is loaded, calls its native
 * counterpart and returns the result. A missing library, or any exception or linkage error from
 * the call, is logged and turned into a NativeCodeException named after the wrapper.
 * getPasswordInfo(Password) unpacks the Password and delegates to the package-private overload.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;
import com.ellelia.password.Password;

public class NativePassword {

  public static NativeDLL dll = new NativeDLL("NativePassword");

  public static native String doGetArch();
  public static native String doGetMachineID();
  public static native String doGetNetworkID();
  public static native String doGetPasswordInfo(int tool, int major, int minor, String salt);

  public static String getArch()
    throws NativeCodeException {
    // The first isLoaded call runs the library search, and later calls reuse its result.
    if (!dll.isLoaded())
      throw new NativeCodeException("getArch");
    try {
      return doGetArch();
    } catch (LinkageError e) {
      App.logException(e);
    } catch (Exception e) {
      App.logException(e);
    }
    throw new NativeCodeException("getArch");
  }

  public static String getMachineID() 
    throws NativeCodeException {
    if (!dll.isLoaded()) 
      throw new NativeCodeException("getMachineID");      
    try {
      return doGetMachineID();
    } catch (LinkageError e) {
      App.logException(e);
    } catch (Exception e) {
      App.logException(e);
    }
    throw new NativeCodeException("getMachineID");
  }

  public static String getNetworkID() 
    throws NativeCodeException {
    if (!dll.isLoaded()) 
      throw new NativeCodeException("getNetworkID");      
    try {
      return doGetNetworkID();
    } catch (LinkageError e) {
      App.logException(e);
    } catch (Exception e) {
      App.logException(e);
    }
    throw new NativeCodeException("getNetworkID");
  }

  /**
   * This overload is package-private, so outside the package the Password overload is the only way
   * in.
   */
  static String getPasswordInfo(int tool, int major, int minor, String salt) 
    throws NativeCodeException {
    if (!dll.isLoaded()) 
      throw new NativeCodeException("getPasswordInfo");      
    try {
      return doGetPasswordInfo(tool, major, minor, salt);
    } catch (LinkageError e) {
      App.logException(e);
    } catch (Exception e) {
      App.logException(e);
    }
    throw new NativeCodeException("getPasswordInfo");
  }

  public static String getPasswordInfo(Password pw) 
    throws NativeCodeException {
    // The password key is passed as the native call's salt argument.
    return getPasswordInfo(pw.getTool(), pw.getMajor(), pw.getMinor(), pw.getPasswordKey());
  }
  
}
