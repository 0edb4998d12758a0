/*
 * Checked exception holding the whole input string; toString gives the UtilConstants text for
 * quote.mismatch.in, then the string in brackets.
 */
package com.ellelia.util;

public class QuoteMismatchException extends Exception {
	protected String string;

	public QuoteMismatchException(String string) {
		this.string = string;
	}

	public  String toString() {
		return new StringBuffer(
			String.valueOf(UtilConstants.get( "quote.mismatch.in" ))
		).append(" [").append(this.string).append("]").toString();
	}
}
