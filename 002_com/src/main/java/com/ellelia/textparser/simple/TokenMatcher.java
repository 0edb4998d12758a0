/*
 * Base for character-driven matchers: subclasses define accept and create, while push collects
 * characters in a buffer that reset clears.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

public abstract class TokenMatcher
{
	protected StringBuffer	buffer = new StringBuffer();

	protected TokenMatcher()
	{
	}


	public abstract boolean accept(char ch);


	public abstract TextNode create(TextTokenizer tokenizer, State state,
									int column);


	public void push(char ch)
	{
		buffer.append(ch);
	}


	public void reset()
	{
		buffer.setLength(0);
	}
}
