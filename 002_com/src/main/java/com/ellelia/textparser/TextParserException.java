package com.ellelia.textparser;

/**
 * The checked exception that can be thrown during
 * parsing, leading to failure, but not exceptional conditions.
 */
public class TextParserException extends Exception 
{
	/**
	 * The wrapped exception, or null for the one-argument constructor. It is kept apart from
	 * Throwable's cause, so getCause() does not return it.
	 */
	Exception embedded;
	public TextParserException(String msg)
	{
		super(msg);
		embedded = null;
	}
	public TextParserException(String msg, Exception embedded)
	{
		super(msg);
		this.embedded = embedded;
	}
	public Exception getException()
	{
		return embedded;
	}
}
