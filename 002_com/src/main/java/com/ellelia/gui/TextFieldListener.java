package com.ellelia.gui;

/**
 * Told each time the text of a TextFieldPanel changes.
 */
public interface TextFieldListener {
	public void textChanged();
}
