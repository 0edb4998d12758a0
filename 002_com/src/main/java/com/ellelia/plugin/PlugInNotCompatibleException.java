/*
 * Unchecked startup failure; catchers show its message and drop the plugin.
 */
package com.ellelia.plugin;

public class PlugInNotCompatibleException extends RuntimeException {
  public PlugInNotCompatibleException(String message){
    super(message);
  }
}
