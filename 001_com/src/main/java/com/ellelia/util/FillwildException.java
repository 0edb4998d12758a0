/*
 * Checked exception holding a single char key, which toString appends after the class name.
 */
package com.ellelia.util;

public class FillwildException extends Exception {

  protected char key;


  public FillwildException(char key) {
    this.key = key;
  }


  public String toString() {
    return new StringBuffer().append("FillwildException: ").append(key)
        .toString();
  }
}
