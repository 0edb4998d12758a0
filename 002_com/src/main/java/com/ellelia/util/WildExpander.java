package com.ellelia.util;

/**
 * Expands the % conversion characters for StringUtil.fillwild.
 */
public interface WildExpander {

	/**
	 * Called once for each %x with x, and the result is inserted in its place. Never called for
	 * %%.
	 */
	public String expand(char expand) throws FillwildException;
} // WildExpander
