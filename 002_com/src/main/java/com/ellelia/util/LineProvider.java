package com.ellelia.util;

/**
 * Anything that can tell the line it stands on, such as a parsed token or a parsed line.
 */
public interface LineProvider
{
	/**
	 * @return the line number, or zero if none
	 */
	public int getLine();
}
