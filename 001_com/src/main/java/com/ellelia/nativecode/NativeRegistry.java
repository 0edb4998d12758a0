/*
 * Looks up a registry key's value through the NativeRegistry native library. A missing library, or
 * an exception or linkage error from the call, is logged and ends in NativeCodeException.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

public class NativeRegistry
{
  public static NativeDLL dll = new NativeDLL("NativeRegistry");

  public static native String doGetRegistryKey(String key);

  /**
   * get the value for a registry key
   */
  public static String getRegistryKey(String key) throws NativeCodeException
  {
    if (!dll.isLoaded())
      throw new NativeCodeException("getRegistryKey");
    try
    {
      return doGetRegistryKey(key);
    }
    catch (LinkageError e)
    {
      App.logException(e);
    } catch (Exception e)
    {
      App.logException(e);
    }
    throw new NativeCodeException("getRegistryKey");
  }

}
