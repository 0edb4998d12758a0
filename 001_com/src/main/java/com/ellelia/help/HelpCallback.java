/*
 * Supplies a help topic ID, read each time F1 help is requested.
 */
package com.ellelia.help;

/**
 *  Provides a help context for showing up online help.
 **/
public interface HelpCallback {

  String getID();
}
