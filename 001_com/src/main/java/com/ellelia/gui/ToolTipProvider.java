package com.ellelia.gui;

/**
 * Provides tool tip text associated with a component or some action.
 */
public interface ToolTipProvider {

  /** @return the tool tip text. */
  public String getToolTipText();
}
