/*
 * Reads and writes URLConnection's default use-caches flag, which all connections share. Each call
 * makes a throwaway instance with a null URL, and that instance is never connected.
 */
package com.ellelia.util;

import java.net.URLConnection;

/**
 * Gives static access to the default use-caches setting of
 * <code>URLConnection</code>, which is only reachable through an instance.
 */
public class URLConnectionTwig
extends URLConnection
{
  private URLConnectionTwig() {
    super(null);
  }

  /**
   * Never used. Throws UnreachableCodeException.
   */
  public void connect() {
    throw new UnreachableCodeException();
  }

  public static boolean getDefaultUseCachesTwig() {
    return (new URLConnectionTwig()).getDefaultUseCaches();
  }

  public static void setDefaultUseCachesTwig(boolean DefaultUseCaches) {
    (new URLConnectionTwig()).setDefaultUseCaches(DefaultUseCaches);
  }
}
