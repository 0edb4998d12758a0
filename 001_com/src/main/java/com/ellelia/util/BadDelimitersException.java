/*
 * Checked exception that keeps the rejected delimiter string and reports it from toString as bad
 * delimiters: "..." with the string inside the quotes.
 */
package com.ellelia.util;

class BadDelimitersException extends Exception {

	String badDelimiters;

public BadDelimitersException(String badDelimiters) {
	this.badDelimiters = badDelimiters;
}

public String toString() {
	return "bad delimiters: \"" + badDelimiters + "\"";
}
}
