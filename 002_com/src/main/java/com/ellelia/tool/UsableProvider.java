package com.ellelia.tool;

/**
 * Gives the Usable currently selected (null if none).
 */
public interface UsableProvider {
	public Usable getSelectedUsable();
}
