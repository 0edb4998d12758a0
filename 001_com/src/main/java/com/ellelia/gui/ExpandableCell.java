package com.ellelia.gui;

import java.util.Vector;

/**
 *  Interface for expandable cells
 */
public interface ExpandableCell {

	/**
	 *  Get the collection of added components.
	 */
	public Vector getAddedComponents();

}
