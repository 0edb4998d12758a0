package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * This is an object input stream that provides a deserialization
 * listener to the stream clients.
 *
 */
public class DeserializationListenerProviderStream
extends ObjectInputStream
implements DeserializationListenerProvider {
	private DeserializationListener listener;
public DeserializationListenerProviderStream(InputStream input, DeserializationListener listener) throws IOException{
	// The superclass constructor reads the stream header from input at once, so construction
	// blocks until the header arrives.
	super(input);
	this.listener = listener;
}
public final DeserializationListener getDeserializationListener(){
	return listener;
}
}
