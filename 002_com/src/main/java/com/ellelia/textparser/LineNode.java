package com.ellelia.textparser;

import com.ellelia.util.LineProvider;

import java.util.Enumeration;

/**
 * The contract for LineProvider objects derived from parsers.
 */

public interface LineNode extends LineProvider
{
	/**
	 * Contract to supply a stream of TextNode objects.
	 */
	public Enumeration elements();
	
	/**
	 * @return the next line node, or null.
	 */
	public LineNode getNext();
}
