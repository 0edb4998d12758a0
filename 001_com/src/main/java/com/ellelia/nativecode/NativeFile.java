/*
 * Copies permissions from src to tgt through the NativeFile native library. A missing library, or
 * an exception or linkage error from the call, ends in NativeCodeException.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

public class NativeFile
{
  public static NativeDLL dll = new NativeDLL("NativeFile");

  public static native boolean doCopyPermissions(String src, String tgt);

  public static boolean copyPermissions(String src,
    String tgt)
    throws NativeCodeException
  {
    if (!dll.isLoaded())
      throw new NativeCodeException("copyPermissions");
    try
    {
      return doCopyPermissions(src, tgt);
    }
    catch (LinkageError e)
    {
      App.logException(e);
    }
    catch (Exception e)
    {
      App.logException(e);
    }
    // The cause was logged above, so callers see only this generic exception.
    throw new NativeCodeException("copyPermissions");
  }

}
