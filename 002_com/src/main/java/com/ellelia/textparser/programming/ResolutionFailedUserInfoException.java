package com.ellelia.textparser.programming;

/**
 * The source breaks a rule of the language; the message is meant for the user.
 */
public class ResolutionFailedUserInfoException extends Exception
{
	public ResolutionFailedUserInfoException(String msg)
	{
		super(msg);
	}
}
