package com.ellelia.textparser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The API for parser objects.
 */
public abstract class TextParser 
{
	public abstract int lookup(String text);
	public abstract ParsedText parse(InputStream stream,String name) throws IOException, TextParserException;
	public abstract int getNumTokens();

	/**
	 * Parses a string instead of a file.  Useful if input
	 * is in the form of a string.
	 * @param text the test to parse
	 */
	public ParsedText parse(String text) throws IOException, TextParserException
	{
		// getBytes() uses the platform default charset, so non-ASCII text is decoded according to
		// the platform encoding.
		InputStream stream = new ByteArrayInputStream(text.getBytes());
		// There is no file name when parsing a string, so null is passed.
		return parse(stream,null);
	}
}
