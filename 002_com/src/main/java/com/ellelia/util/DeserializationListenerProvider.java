package com.ellelia.util;

/**
 * A stream that hands its DeserializationListener to the objects it reads.
 */
public interface DeserializationListenerProvider {
	public DeserializationListener getDeserializationListener();
}
