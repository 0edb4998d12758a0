package com.ellelia.textparser;

import java.util.Enumeration;

/**
 * A holder class to gather the results of the
 * TextParser.parse().
 */
public class ParsedText
{
	/**
	 * Either part may be null. Both dump overloads accept null.
	 */
	TextNode firstNode;
	LineNode firstLine;
	public ParsedText(TextNode first, LineNode firstLine)
	{
		this.firstNode = first;
		this.firstLine = firstLine;
	}

	/**
	 * Dumps the parsed text to System.out, for debugging.
	 */
	public void dump()
	{

		dump(firstNode,0);
		if( firstLine!=null )
 		{
			dump(firstLine);
		}
	}

	/**
	 * Dumps the linked list of nodes.
	 * @param n a pointer to the first node, may be null
	 */
	public static void dump(LineNode n)
	{
		while( n!=null )
		{
			// Prints one row per line, for example: 12: "a" "b"
			System.out.print(n.getLine()+": ");
			for( Enumeration e=n.elements() ; e.hasMoreElements() ; )
			{
				TextNode x = (TextNode)e.nextElement();
				System.out.print("\""+x+"\" ");
			}
			System.out.println("");
			n = n.getNext();
		}
	}

	/**
	 * Depth-first: each node, then its body indented two more spaces, then its next sibling.
	 * Format: "text" [type/line].
	 */
	public static void dump(TextNode n, int d)
	{
		while( n!=null )
		{
			for( int i=0 ; i<d ; i++ )
			{
				System.out.print("  ");
			}
			System.out.println("\""+n+"\" ["+n.getType()+"/"+n.getLine()+"]");
			if( n instanceof EnclosingNode )
			{
				dump(((EnclosingNode)n).getBody(),d+1);
			}
			n = n.getNext();
		}
	}

	public LineNode getLines()
	{
		return firstLine;
	}

	public TextNode getNodes()
	{
		return firstNode;
	}
	public void setLines(LineNode n)
	{
		firstLine =  n;
	}
	public void setNodes(TextNode n)
	{
		firstNode = n;
	}
}
