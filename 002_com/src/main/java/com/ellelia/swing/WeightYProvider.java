package com.ellelia.swing;

/**
 * A component that tells the vertical weight it wants in a GridBagLayout.
 */
public interface WeightYProvider {
	public int getWeightY();
}
