/*
 * Thrown when a regular expression does not compile; create wraps the engine's own syntax error.
 */
package com.ellelia.regex;

public class BadRegExException extends Exception {

	public BadRegExException(String message) {
		super(message);
	}

	/**
	 * Takes over the message of the engine's exception.
	 */
	public static BadRegExException create(Exception e) {
		return new BadRegExException(e.getMessage());
	}

}
