package com.ellelia.gui;

/**
 * A tree that opens its own nodes (after its model has been rebuilt).
 */
public interface ExpandableTree {
	public void openNodes();
}
