/*
 * Enumeration that runs through several enumerations one after the other, in the order given.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ComboEnumeration implements Enumeration {
	private Enumeration[] enums;
	private int current = 0;

public ComboEnumeration(Enumeration[] enums) {
	this.enums = enums;
}
public boolean hasMoreElements() {
	while (current < enums.length) {
		if (enums[current] != null && enums[current].hasMoreElements()) {
			return true;
		}
		current++;
	}
	return false;
}
public Object nextElement() {
	if (!hasMoreElements()) {
		throw new NoSuchElementException("ComboEnumeration");
	}
	return enums[current].nextElement();
}
}
