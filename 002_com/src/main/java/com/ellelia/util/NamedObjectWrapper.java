package com.ellelia.util;

/**
 * Something that wraps a NamedObject.
 */
public interface NamedObjectWrapper {
	public NamedObject getNamedObject();
}
