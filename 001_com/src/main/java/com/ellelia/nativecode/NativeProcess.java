/*
 * Returns the current process id from the NativeProcess native library. A missing library or a
 * failed call throws NativeCodeException("getpid").
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

public class NativeProcess {

  public static NativeDLL dll = new NativeDLL("NativeProcess");
  
  public static native int doGetPid();
  
  public static int getPID() 
    throws NativeCodeException {
    if (!dll.isLoaded()) 
      throw new NativeCodeException("getpid"); 

    try {
      // The int is returned exactly as the native code reports it.
      return doGetPid();
    } catch (LinkageError e) {
      App.logException(e);
    } catch (Exception e) {
      App.logException(e);
    }
    throw new NativeCodeException("getpid");
  
  }
  
}
