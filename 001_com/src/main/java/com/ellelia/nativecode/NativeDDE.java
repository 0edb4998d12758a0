/*
 * Sends a DDE command through the NativeDDE native library. It returns false at once when
 * libwww.enabled is set. Otherwise a missing library or a failed call becomes a
 * NativeCodeException.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;
import com.ellelia.libwww.libwww;

public class NativeDDE
{
  public static NativeDLL dll = new NativeDLL("NativeDDE");

  public static native boolean doDDEIssueCommand(String system, String topic,
    String command);

  /**
   * send a command as a C string using DDE
   * @param system system name or service name   ("MSACCESS")
   * @param topic - topic (CALCULATE or SYSTEM) ("system")
   * @param command - i.e. (FILECLOSE) ("^FileClose(0)")
   */
  public static boolean issueCommand(String system, String topic,
    String command) throws NativeCodeException
  {
      if (libwww.enabled)
      {
          return false;
      }

     if (!dll.isLoaded())
      throw new NativeCodeException("issueCommand");
     
    try
    {
      // The boolean from the native call is returned unchanged.
      return doDDEIssueCommand(system, topic, command);
    }
    catch (LinkageError e)
    {
      App.logException(e);
    }
    catch (Exception e)
    {
      App.logException(e);
    }
    
    // This point is reached only after an error was logged, and the message text differs from the
    // one used when the library is absent.
    throw new NativeCodeException("isCommand");
  }

}
