package com.ellelia.tool;

/**
 * A key under which ActionSetManager files actions: it tells whether an
 * object (a String, a File, ...) belongs to it.
 */
public interface ActionKey {
	public boolean accepts(Object obj);
	public String getName();
}
