/*
 * Checked exception carrying a URL string, which toString appends to a fixed message.
 */
package com.ellelia.util;

/**
 Signals that a file URL is not properly supported.
 */ 

public class FileURLsSuckException extends Exception {

  /**
   * Stored as given; a null URL prints as null.
   */
  String url;


  /** 
   Creates a new FileURLsSuckException with the URL.
   */ 

  public FileURLsSuckException(String url) {
    this.url = url;
  }

  /**
   Returns a <code>String</code> representing this exception
   */

  public String toString() {
    return new StringBuffer()
        .append("File URLs are not properly supported: ")
        .append(url).toString();
  }
}
