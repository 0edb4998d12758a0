package com.ellelia.util;

/**
 * An exception to be thrown from methods whose implementation should be
 * completed by the programmer/designer at a later time.
 */

public class NotYetImplementedException extends RuntimeException {

  public NotYetImplementedException() {
  }

  /**
   * Constructor: create a new NotYetImplementedException with an additional
   * string describing the missing method.
   */

  public NotYetImplementedException( String s ) {
    super( s );
  }

  /**
   * Prefixes the text stored under "not.yet.implemented" and appends ":  " plus the message only
   * when one was given.
   */
  public String toString() {
		StringBuffer sb = new StringBuffer( UtilConstants.get(
			"not.yet.implemented"
		) );
		String msg = getMessage();
		if (msg != null)
			sb.append(new StringBuffer(":  ").append(msg).toString());
		return sb.toString();
	}
}
