package com.ellelia.textparser;

import com.ellelia.util.LineProvider;

/**
 * A class representing matched tokens.
 * These may be linked to adjacent siblings and to a parent matched token.
 */
public class TextNode implements LineProvider
{
	protected LineNode startLine, endLine;
	protected int startColumn, endColumn;
	protected int type;
	protected String value;
	
	protected TextNode parent = null;
	protected TextNode next = null;

	/**
	 * A copy constructor.
	 * @param r a node to be copy
	 */
	protected TextNode(TextNode r)
	{
		copy(r);
	}

	/**
	 * Constructs node containing a string representing a token and
	 * its token code.
	 * @param s the string representing the token
	 * @param token a token code representing the kind of token
	 */
	public TextNode(String s, int token)
	{
		value = s;
		type = token;	
	}

	public TextNode(StringBuffer buffer, int type)
	{
		this(buffer.toString(),type);
	}
	
	/**
	 * Always returns a plain TextNode, even for subclasses, so an EnclosingNode's body is not
	 * carried over.
	 */
	public Object clone()
	{
		return new TextNode(this);
	}

	/**
	 * Copies are shallow: the copy shares parent, next and line nodes with the source. A null
	 * source resets every field, with -1 for columns and type.
	 */
	protected void copy(TextNode r)
	{
		if( r==null )
		{
			startLine = endLine = null;
			startColumn = endColumn = -1;
			type = -1;
			value = null;
			parent = null;
			next = null;
		}
		else
		{
			startLine = r.startLine;
			endLine = r.endLine;
			startColumn = r.startColumn;
			endColumn = r.endColumn;
			type = r.type;
			value = r.value;
			parent = r.parent;
			next = r.next;
		}
	}

	public int getEndColumn()
	{
		return endColumn;
	}
	
	public LineNode getEndLine()
	{
		return endLine;
	}

	/**
	 * Determines the line number for the token.
	 * @return the line number, or zero if none
	 */
	public int getLine()
	{
		// Zero signals that no start line was set, for example after copy(null).
		if( startLine==null )
		{
			return 0;
		}
		else
		{
			return startLine.getLine();
		}
	}

	public TextNode getNext()
	{
		return next;
	}

	public TextNode getParent()
	{
		return parent;
	}

	public int getStartColumn()
	{
		return startColumn;
	}

	public LineNode getStartLine()
	{
		return startLine;
	}

	public int getType()
	{
		return type;
	}

	public void setNext(TextNode next)
	{
		this.next = next;
	}

	/**
	 * The values are stored as given; nothing checks that the start comes before the end.
	 */
	public void setOffsets(LineNode startLine, int startColumn, LineNode endLine, int endColumn)
	{
		this.startLine = startLine;
		this.startColumn = startColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
	}

	public void setParent(TextNode m)
	{
		this.parent = m;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Null after copy(null).
	 */
	public String toString()
	{
		return value;
	}
}
