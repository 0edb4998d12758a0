/*
 * Null-safe equality helpers: two nulls are equal, a null and a non-null are not, and otherwise
 * the first argument's equals decides.
 */
package com.ellelia.util;

/**
 * This is a hodgepodge of methods to help programmers do common
 * things like check for equality.
 */
public class Util
{
  /**
   * Smart Equals!
   * NULL equal NULL: true
   * Anything else NULL: false
   */
  public static boolean equals (Object obj,  Object obj2) {
    return (obj == null) ?
                 (obj2 == null) :
                 (obj2 == null) ? false : obj.equals(obj2);
  }
  /**
   * Smarter Equals!
   * NULL equal NULL: true
   * Anything else NULL: false
   */
  public static boolean isEqual (IsEqual obj, IsEqual obj2) {
    // Same null rules as equals, but the test delegates to IsEqual.isEqual instead.
    return (obj == null) ?
                 (obj2 == null) :
                 (obj2 == null) ? false : obj.isEqual(obj2);
  }
}
