package com.ellelia.gui;

/**
 * Something whose edited values are committed by apply().
 */
public interface Applyable {
	public void apply();
}
