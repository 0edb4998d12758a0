/*
 * Converts between price text and whole cents. parsePrice accepts an optional leading minus,
 * decimal digits, and at most one point followed by exactly two digits or none. toString renders
 * cents with two decimals, except that zero renders as an empty string.
 */
package com.ellelia.util;

public class Price {

  public static int parsePrice(String s) throws NumberFormatException {
    int price = 0;

    if (s == null || s.length() == 0) {
      throw new NumberFormatException("Price is invalid");
    }

    int multiplier = 1;
    boolean notaPoint = true;
    int centStart = 0;
    int n = 0;

    // A lone "-" is rejected here; otherwise the sign is recorded and skipped.
    if (s.charAt(n)=='-') {
      if (s.length()==1) {
        throw new NumberFormatException("Price is invalid");
      }
      multiplier = -1;
      ++n;
    }

    // first digit after the optional sign
    int start = n;

    for (; n<s.length(); n++) {
      if (s.charAt(n)=='.') {
        if (notaPoint) {
          centStart = n + 1;
          notaPoint = false;
          // Dollars before the point are scaled to cents. With nothing before it, as in ".50",
          // price stays 0 and only the cents are added.
          if (n > start) {
            price = 100 * Integer.parseInt(s.substring(start, n));
          }
        } else {
          throw new NumberFormatException("Price is invalid");
        }
      } else if (!Character.isDigit(s.charAt(n))) {
        throw new NumberFormatException("Price is invalid");
      }
    }

    if (notaPoint) {
      // no decimal found --> e.g., $7 --> $7.00
      price = Integer.parseInt(s.substring(start)) * 100;
    } else {
      // decimal found --> e.g. $7.00
      String centstring = s.substring(centStart);
      // Only zero or two cent digits pass: "7." gives 700 and "-12.34" gives -1234, but "7.5"
      // throws.
      switch (centstring.length()) {
        case 2:
          price += Integer.parseInt(centstring);
          break;
        case 0:
          break;
        default:
          throw new NumberFormatException("Price is invalid");
      }
    }
    return multiplier * price;
  }


  public static String toString(int cents) {

    String negative = (cents < 0) ? "-" : "";

    // Zero gives an empty string rather than "0.00".
    if (cents == 0) {
      return "";
    }

    int absCents = Math.abs(cents);
    int fractionalCents = absCents%100;
    if (fractionalCents == 0) {
      return new StringBuffer().append(negative).append(Integer.toString(absCents/100)).append(".00")
          .toString();
    } else if (fractionalCents < 10) {
      return new StringBuffer()
          .append(negative).append(Integer.toString(absCents/100)).append(".0")
          .append(Integer.toString(fractionalCents)).toString();
    } else {
      return new StringBuffer()
          .append(negative).append(Integer.toString(absCents/100)).append(".")
          .append(Integer.toString(fractionalCents)).toString();
    }
  }
}
