package com.ellelia.util;

/**
 * Told of each object created while a stream is deserialized, before its fields are read.
 */
public interface DeserializationListener {
	public void createdObject(Object obj);
}
