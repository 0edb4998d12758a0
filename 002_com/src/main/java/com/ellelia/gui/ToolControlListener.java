package com.ellelia.gui;

/**
 * Told when a ToolControl's input becomes valid or invalid.
 */
public interface ToolControlListener {
	public void isValid(boolean valid);
}
