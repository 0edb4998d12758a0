/*
 * Rule that opens an enclosing node whose body lasts until one of its end tokens or, with
 * endOfLine set, a line end.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

import java.util.Enumeration;
import java.util.Vector;

public class StartToken extends Token
{
	boolean			endOfLine = false;
	State			eolTransition = null;
	boolean			endOptional = false;	// End-Tokens optional?

	Vector			endTokens = new Vector();


	public void addEndToken(EndToken t)
	{
		endTokens.add(t);
	}


	public TextNode create(String token)
	{
		return new EnclosingNode(token, type);
	}


	/**
	 * Returns the passed line token for an EndOfLine node when line ends close this start;
	 * otherwise returns the first end token whose pattern and column match and whose type is 0 or
	 * equals the node's type.
	 */
	EndToken endMatches(TextNode node, Token eol)
	{
		if (node instanceof EndOfLine)
		{
			if (endOfLine)
				return (EndToken) eol;

			return null;
		}

		String name = node.toString();

		for (Enumeration e = endTokens.elements(); e.hasMoreElements(); )
		{
			EndToken et = (EndToken) e.nextElement();

			if (et.matches(name, node.getStartColumn()))
			{
				if (et.type == 0 ||
					et.type == node.getType())
					return et;
			}
		}

		return null;
	}
}
