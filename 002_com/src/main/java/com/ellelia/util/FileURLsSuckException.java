package com.ellelia.util;

/**
 * This exception is for when we find out that we have to do String
 * processing on file URLs because of the way they are supported.
 *
 */
public class FileURLsSuckException extends java.lang.Exception {
	String url;
/**
 * Constructor
 * @param badUrl - URL that can't be processed
 */
public FileURLsSuckException(String badUrl){
	super();
	url = badUrl;
}
/**
 * Read the exception as a string.
 * @return String - the exception as a string
 */
public String toString(){
	// Message is the text from UtilConstants, a space, then the URL that could not be processed.
	return UtilConstants.get("file.urls.are.not.properly.supported") + " " + url;
}
}
