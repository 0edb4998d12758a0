/*
 * Serves a String as an InputStream one char per read, advancing offset each time and returning -1
 * once every char has been read.
 */
package com.ellelia.util;

import java.io.InputStream;

/**
 * The <CODE>StringInputStream</CODE> class implements an <CODE>InputStream</CODE>
 * reading from a string.
 */
public class StringInputStream
extends InputStream
{
  String str;
  int offset;

  /**
   * Construct a <CODE>StringInputStream</CODE> out of a string.
   */
  public StringInputStream(String str) {
    this.str = str;
    offset = 0;
  }

  public int read() {
    if (offset >= str.length()) {
      return -1;
    } else {
      char c = str.charAt(offset++);
      return c <= 0xFF ? c : '?';
    }
  }
}
