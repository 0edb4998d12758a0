package com.ellelia.textparser.programming;

/**
 * The token list cannot be resolved into statements and expressions.
 */
public class ResolutionFailedException extends Exception
{
	public ResolutionFailedException()
	{
		super();
	}

	public ResolutionFailedException(String msg)
	{
		super(msg);
	}
}
