package com.ellelia.liveupdate;

import java.io.File;

/**
 * The interface that any application implements so that it may be
 * liveupdated
 */
public interface LiveUpdateable {

  /**
   * Returns the location where the application was installed.
   *
   * @return File
   */
  public File getInstallDir();

  /**
   * Returns the URL location to query for updates.
   *
   * @return String
   */
  public String getUpdateLocation();

  /**
   * The version of this package must be able to be expressed as a simple string.
   *
   * @return String
   */
  public String getVersion();

}
