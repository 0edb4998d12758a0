/*
 * Enumeration with no elements: hasMoreElements always returns false and nextElement always throws
 * NoSuchElementException.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * EmptyEnumeration implements an Enumeration which has no elements.
 */
public class EmptyEnumeration implements Enumeration {
public boolean hasMoreElements() {
	return false;
}
public Object nextElement() {
	// Throws even on the first call, so callers must check hasMoreElements first.
	throw new NoSuchElementException("EmptyEnumeration");
}
}
