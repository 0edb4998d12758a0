package com.ellelia.util;

/**
 * Tells whether it is ready to be used.
 */
public interface ReadyProvider {
	public boolean isReady();
}
