/*
 * Exposes an install directory, an update location string and a version string.
 */
package com.ellelia.liveupdate;

import java.io.File;

public interface LiveUpdateable {

    File getInstallDir();

    String getUpdateLocation();

    String getVersion();
}
