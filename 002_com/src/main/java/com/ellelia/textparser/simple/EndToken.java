package com.ellelia.textparser.simple;

/**
 * Closes the EnclosingNode opened by its StartToken. With chain set, the closing node is linked
 * after the last body node instead of following the enclosing node.
 */
public class EndToken extends Token
{
	boolean			chain = false;


	public EndToken()
	{
	}
}
