/*
 * Declares an object that returns a help string from getHelp.
 */
package com.ellelia.help;

/**
 *  Provides a help context for showing up online help.
 **/
public interface HelpProvider {

  public String getHelp();
}
