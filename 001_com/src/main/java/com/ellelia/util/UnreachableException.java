/*
 * Unchecked wrapper that holds an exception in e and shows it in toString. No message or cause
 * reaches the superclass.
 */
package com.ellelia.util;

public class UnreachableException
  extends RuntimeException
{
  public UnreachableException(Exception e) {
    this.e = e;
  }

  public String toString() {
    return ((new StringBuffer()).append("Unreachable Exception: ").append(e)).toString();
  }

  protected Exception e;
}
