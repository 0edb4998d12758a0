/*
 * Checked exception holding the string whose quotes did not match; toString shows it between
 * square brackets after a fixed prefix.
 */
package com.ellelia.util;

/**

 A <code>QuoteMismatchException</code> signals that the quotation
 characters (<code>"</code>) in a string are mismatched.
 */

public class QuoteMismatchException extends Exception {

  /**
   * Kept as given for the message; a null value prints as the text null.
   */
  protected String string;

  /**
   Creates a new <code>QuoteMismatchException</code> with the specified
   <code>String</code>.

   @param string the <code>String</code> that failed to validate
   */

  public QuoteMismatchException(String string) {
    this.string = string;
  }

  /**
   Returns a <code>String</code> representation of this
   <code>QuoteMismatchException</code>.

   @return a <code>String</code> representation of this
   <code>QuoteMismatchException</code>
   */

  public String toString() {
    return new StringBuffer().append("quote mismatch in [").append(string)
        .append("]").toString();
  }
}
