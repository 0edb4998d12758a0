/*
 * Lets a tool be told which console shows its results.
 */
package com.ellelia.tool;

import com.ellelia.gui.Console;

public interface ConsoleConnectable {
  public void setConsole(Console console);
}
