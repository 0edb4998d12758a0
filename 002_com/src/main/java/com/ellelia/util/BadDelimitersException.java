package com.ellelia.util;

/**
 * This exception is thrown if we can't handle the specified
 * delimiters in a <code>QStringTokenizer</code>.
 *
 */
public class BadDelimitersException extends java.lang.Exception {
	String badDelimiters;
/**
 * Constructor
 * @param badOne - the offending delimiters
 */
public BadDelimitersException(String badOne){
	super();
	badDelimiters = badOne;
}
/**
 * Read the exception as a string.
 * @return String - the exception as a string
 */
public String toString(){
	// Message is the bad.delimiters text from UtilConstants, then the offending delimiters in
	// double quotes.
	return "" + UtilConstants.get("bad.delimiters") + " " + "\"" + badDelimiters + "\"";
}
}
