package com.ellelia.textparser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the line tree structure obtained from a parse.
 */

public class ActualLineNode implements LineNode
{
	/**
	 * One parsed line: its number, the tokens on that line in the order added, and the link to the
	 * following line.
	 */
	int line;
	Vector nodes;
	LineNode next;
	public ActualLineNode(int lineno)
	{
		this.line = lineno;
		nodes = new Vector();
		// A null next marks the last line of the list.
		next = null;
	}

	/**
	 * Adds to the list.
	 * @param node the node to add, should be a TextNode
	 */
	public void add(TextNode node)
	{
		nodes.add(node);
	}

	public Enumeration elements()
	{
		return nodes.elements();
	}

	public int getLine()
	{
		return line;
	}

	public LineNode getNext()
	{
		return next;
	}

	public void setNext(LineNode next)
	{
		this.next = next;
	}

	public String toString()
	{
		return Integer.toString(line);
	}
}
