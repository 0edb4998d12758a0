/*
 * Unchecked exception whose toString always returns the same fixed text, whatever message was
 * passed in.
 */
package com.ellelia.util;

public class NotYetImplementedException extends RuntimeException {

  public NotYetImplementedException() {}


  public NotYetImplementedException(String s) {
    super(s);
  }


  public String toString() {
    return "Not Yet Implemented";
  }
}
