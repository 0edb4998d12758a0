package com.ellelia.gui;

/**
 * Hideable objects can be hidden and made visible.
 */
public interface Hideable {

	boolean isVisible();

	void setVisible(boolean visible);

	/**
	 * The name is shown in the "hide"/"show" menu item text.
	 */
	String getName();

	/**
	 * each Hideable of the same kind should have same index, e.g. all properties
	 *  
	 */
	int getIndex();
}
