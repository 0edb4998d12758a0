/*
 * Contract the parser drives: initialize on a stream, set flags (each returning its old value),
 * then call nextToken with the current state until it returns null.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;

import java.io.IOException;
import java.io.InputStream;

public interface TextTokenizer
{
	public boolean eolTokens(boolean newVal);

	public void initialize(InputStream in, String name);

	public boolean lineBreaks(boolean newVal);

	public TextNode nextToken(State state)
		throws IOException, TextParserException;

	public boolean whitespace(boolean newVal);
}
