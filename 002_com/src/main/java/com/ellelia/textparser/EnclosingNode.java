package com.ellelia.textparser;

/**
 * Represents an enclosing token in the parse graph.
 */
public class EnclosingNode extends TextNode 
{
	TextNode body = null;

	/**
	 * Constructs node containing a string representing a token and
	 * its token code.
	 * @param token a token code representing the kind of token
	 * @param s the string representing the token
	 */
	public EnclosingNode(String s, int token)
	{
		super(s,token);
	}

	/**
	 * Returns the first (and possible last child)
	 */
	public TextNode getBody()
	{
		return body;
	}

	/**
	 * Follows next links and, at the end of each sibling chain, steps into the last node's body.
	 * It returns the end line of the deepest last node, or this node's own end line when there is
	 * no body.
	 */
	public LineNode getLastNested()
	{
		if( body==null )
		{
			return endLine;
		}
		TextNode max = body, x = body;
		while( x!=null )
		{
			max = x;
			if( x.next!=null )
			{
				x = x.next;
			}
			else if( x instanceof EnclosingNode )
			{
				x = ((EnclosingNode)x).body;
			}
			else
			{
				break;
			}
		}
		return max.endLine;
	}

	public void setBody(TextNode first)
	{
		this.body = first;
	}

}
