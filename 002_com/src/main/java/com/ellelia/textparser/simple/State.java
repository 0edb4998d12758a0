package com.ellelia.textparser.simple;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named state with an ordered token list. The first match wins, so order matters and the
 * catch-all must come last.
 */
public class State
{
	String			name;
	Vector			tokens;
	Token			last;	// Last token recognized in this state
	boolean			isDefault = false;	// Default state?


	State(String name)
	{
		this.name = name;
		tokens = new Vector();
	}


	void add(Token token)
	{
		tokens.add(token);
	}


	TextNode create(String value, int column)
	{
		// Cleared first, so after a call last is always the token that produced the node.
		last = null;

		Token nt = null;

		for (Enumeration e = tokens.elements(); e.hasMoreElements(); )
		{
			Token t = (Token) e.nextElement();

			if (t.matches(value, column))
			{
				nt = t;
				break;
			}
		}

		// There should always be a match; the default should be the match
		// of "Token"

		if (nt == null)
			throw new UnreachableCodeException();

		last = nt;

		TextNode node;

		if (nt instanceof StartToken)
			node = new EnclosingNode(value, nt.type);
		else
			node = new TextNode(value, nt.type);

		return node;
	}


	public void reset()
	{
		last = null;
	}



	public void reset(Token newLast)
	{
		last = newLast;
	}
}
