/*
 * Stateless helpers for String and StringBuffer: case-insensitive comparison and prefix tests,
 * tokenizing into String arrays, wildcard expansion, HTML attribute search, and number formatting
 * with thousands separators. Several helpers come in String and StringBuffer pairs that share the
 * same logic. The tokenizer wrappers all pass through elements, which turns an Enumeration into a
 * String[]. The only shared state is additionalHTMLTokenSeparator, a public static that changes
 * how the String form of indexOfHTMLTokenIgnoreCase splits tokens for every caller.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>StringUtil</code> is a container class for static
 * utilities on <code>String</code>s and <code>StringBuffer</code>s.
 */
public class StringUtil {

  /**
   * This character also ends a token when looking for a token.
   * @see #indexOfHTMLTokenIgnoreCase(String,int,String)
   */
  public static char additionalHTMLTokenSeparator = '\000';

  /** Same semantics as <code>String.compareTo()</code>,
      but case-insensitive  */
  public static int compareToIgnoreCase(String s1, String s2) {
    char c1, c2, u1, u2, l1, l2;
    int len1 = s1.length();
    int len2 = s2.length();
    int r = 0; // the result

    for (int i1 = 0, i2 = 0; i1<len1 && i2<len2; i1++,i2++) {
      c1 = s1.charAt(i1);
      c2 = s2.charAt(i2);
      // Characters are compared as uppercase and then as lowercase, so a pair equal under either
      // mapping counts as equal. The first pair still unequal decides the result, as the
      // difference of their lowercase forms.
      if (c1 != c2) { //if characters don't match yet
        u1 = Character.toUpperCase(c1); u2 = Character.toUpperCase(c2);
        if (u1 != u2) { //.. and still don't match when capitalized
          l1 = Character.toLowerCase(u1); l2 = Character.toLowerCase(u2);
          if (l1 != l2) return l1-l2; //return lowercase difference
        } //else they differ only in case
      } //else they are the same
    }
    //end loop when i1==len1 || i2==len2
    r = len1 - len2;
    // When one string is a case-insensitive prefix of the other, the shorter sorts first: "ab"
    // against "ABC" gives 2 - 3 = -1.
    return r;
  }

  /**
   * Return concatenation of a vector of strings.
   * For example: <code>new String[] { "", "a", "bb" }</code>
   * would be turned into <code>"abb"</code>.
   * @param v the array of <code>String</code>s
   * @return the concatenated <code>String</code>
   */
  public static String concat(String[] v) {
    StringBuffer r = new StringBuffer();
    for (int i = 0; i < v.length; i++) {
      r.append(v[i]);
    }
    return r.toString();
  }

  /**
   *@return a String array corresponding to
   * the elements in e and in the same order.
   */
  public static String[] elements(Enumeration e) {
    Vector v = new Vector();
    for (; e.hasMoreElements(); v.addElement(e.nextElement()));
    String[] a = new String[v.size()];
    // copyInto a String[] requires every enumerated element to be a String, or it throws
    // ArrayStoreException.
    v.copyInto(a);
    return a;
  }

  public static boolean equals(String ss1, String ss2) {
    // Two nulls are equal, and a null never equals a non-null.
    return (ss1 == null) ?
                 (ss2 == null) :
                 (ss2 == null) ? false : ss1.equals(ss2);
  }

  /**
   * Like <code>String.equalsIgnoreCase()</code>,
   * but for a <code>StringBuffer</code>.
   * @return true only if the character sequences are equal
   * ignoring case.
   */
  public static boolean equalsIgnoreCase(StringBuffer sb, String s) {
    return sb.toString().equalsIgnoreCase(s);
  }

  /**
   * Replace all occurrences of "%c" with the <code>String</code>
   * that 'we' returns when 'we' is called on 'c'.
   * "%%" is replaced with "%".
   * @param s the <code>String</code> to be searched
   * @param we the wildcard expander
   * @return the expanded <code>String</code>
   * @exception FillwildException thrown by we.expand()
   */
  public static String fillwild(String s, WildExpander we)
    throws FillwildException
  {
    int i;
    int j;
    StringBuffer sb = null;
    // Each pass copies the text up to the next '%' and handles the two-character escape after it,
    // so i resumes at j + 2. A '%' that is the last character ends the loop and is kept as literal
    // text.
    for (i=0; i<s.length(); i=j+2) {
      j = s.indexOf('%', i);
      if (j < 0 || j == s.length()-1) break;
      if (sb == null) sb = new StringBuffer();
      sb.append(s.substring(i, j));
      if (s.charAt(j+1) == '%') {
        sb.append('%');
      } else {
        char c = s.charAt(j+1);
        sb.append(we.expand(c));
      }
    }
    // i is still 0 only when no escape was processed, and sb is then still null, so the input is
    // returned unchanged. Example: "50%% of %n", with n expanding to "x", yields "50% of x".
    if (i == 0) return s;
    sb.append(s.substring(i, s.length()));
    return sb.toString();
  }

  /**
   * Version of String.indexOf for StringBuffers.
   */
  public static int indexOf(StringBuffer sb, char c) {
    for (int i = 0, n = sb.length(); i < n; i++) {
      if (sb.charAt(i) == c) return i;
    }
    return -1; // not found in sb string buffer
  }

  /**
   * Search for the next occurrence of html attribute/element case-insensitively.
   * It must be followed by either '=' or 'white space' or '>'
   * to be considered a match.
   * This prevents an attribute of the same prefix from matching.
   *
   * For example, if the attribute we are looking for is
   * 'checked', then it will not match an attribute 'checkedArea'
   * found in the stream.
   *
   * Double-quoted values are jumped over.
   *
   * @return the index just past the match, or -1 if there is none
   */
  public static int indexOfHTMLTokenIgnoreCase(String s, int i, String a)
  {
    // Limiting match starts to below max guarantees that the character right after a match exists
    // for the terminator check.
    final int max = s.length() - a.length();
    char c;

    while (i < max) {
      // skip all invalid character barriers.
      c = s.charAt(i);
      while (Character.isWhitespace(c)) {
        i++;
        if (i >= max) return -1;
        c = s.charAt(i);
      }

      // found it?
      if (startsWithIgnoreCase(s, i, a)) {
        // On success the returned index points at the terminating '=', whitespace or '>', not at
        // the start of the name.
        i += a.length();
        c = s.charAt(i);
        // ends in valid character?
        if (c == '=' || Character.isWhitespace(c) || c == '>')
          return i;
      }

      // look for the end of the current token
      for (; i < max; i++) {
        // When the name does not match here, the rest of the current token is skipped. A
        // double-quoted run is passed over whole, including its closing quote when that quote lies
        // before max.
        c = s.charAt(i);
        // if its a quoted value jump over the quote pair.
        if (c == '"') {
          i++;
          while (i < max && s.charAt(i) != '"') {
            i++;
          }
          if (i < max) i++; // moving past it
          break;
        }
        // Whitespace ends the token without being consumed.
        if (Character.isWhitespace(c))
          break;
        // '>' ends the token and is consumed.
        if (c == '>') {
          i++;
          break;
        }
        // The configurable separator ends the token and is consumed.
        if (c == additionalHTMLTokenSeparator) {
          i++;
          break;
        }
      }
    }
    return -1;
  }

  /**
   * Same scan over a StringBuffer, except that additionalHTMLTokenSeparator is not treated as a
   * token end.
   */
  public static int indexOfHTMLTokenIgnoreCase(StringBuffer s, int i, String a)
  {
    final int max = s.length() - a.length();
    char c;

    while (i < max) {
      // skip all invalid character barriers.
      c = s.charAt(i);
      while (Character.isWhitespace(c)) {
        i++;
        if (i >= max) return -1;
        c = s.charAt(i);
      }

      // found it?
      if (startsWithIgnoreCase(s, i, a)) {
        i += a.length();
        c = s.charAt(i);
        // ends in valid character?
        if (c == '=' || Character.isWhitespace(c) || c == '>')
          return i;
      }

      // look for the end of the current token
      for (; i < max; i++) {
        c = s.charAt(i);
        // if its a quoted value jump over the quote pair.
        if (c == '"') {
          i++;
          while (i < max && s.charAt(i) != '"') {
            i++;
          }
          if (i < max) i++; // moving past it
          break;
        }
        if (Character.isWhitespace(c))
          break;
        if (c == '>') {
          i++;
          break;
        }
      }
    }
    return -1;
  }

  /**
   * Formats a long with a comma every three digits, for example 1234567 as "1,234,567" and -1000
   * as "-1,000".
   */
  public static String l2ac(long l) {
    StringBuffer sb = new StringBuffer();
    l2ac(sb, l);
    return sb.toString();
  }

  /**
   * Convert a long to a String, but place
   * commas every 3 places.
   */
  private static void l2ac(StringBuffer sb, long l) {
    if (l < 0) {
      sb.append('-');
      if (l == Long.MIN_VALUE) {
        unsafe_l2ac(sb, -(l / 10), 1);
        sb.append((char)('0' - l % 10));
        return;
      }
      l = -l;
    }
    unsafe_l2ac(sb, l, 0);
  }

  /**
   * Count the number of times a substring occurs in a string.
   *
   */
  public static int numberOfOccurrences(String s, String substring) {
    int count = 0;
    int currentIndex = -1;
    // Each search restarts one past the previous hit, so overlapping occurrences count: "aaa"
    // holds "aa" twice.
    while(currentIndex < s.length() && (currentIndex = s.indexOf(substring,currentIndex+1)) != -1) {
     count++;
    }
    return count;
  }

  public static String[] qstrtok(String s)
    throws QuoteMismatchException
  {
    return elements(new QStringTokenizer(s));
  }

  public static String[] qstrtok(String s, String delimiters)
    throws BadDelimitersException, QuoteMismatchException
  {
    return elements(new QStringTokenizer(s, delimiters));
  }

  /**
   * Return concatenation of a vector of strings,
   * each separated from the other by a space.
   * @param v the array of <code>String</code>s
   * @return the concatenated <code>String</code>
   */
  public static String sconcat(String[] v) {
    StringBuffer r = new StringBuffer();
    int i;
    // Every element except the last gets a trailing space and the last is appended bare, so no
    // trailing space remains and an empty array gives "".
    for (i = 0; i < v.length-1; i++) {
      r.append((new StringBuffer(String.valueOf(v[i]))).append(" ").toString());
    }
    if (i<v.length) r.append(v[i]);
    return r.toString();
  }

  /**
   * Smush together strings, that is, remove all white space
   * if the string contains a space.
   */
  public static String smush(String s) {
    // Only a plain space triggers removal. A string holding just tabs or newlines comes back
    // unchanged, while one containing a space loses all its whitespace.
    if (s.indexOf(' ') < 0) return s;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!Character.isWhitespace(c)) sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Like <code>String.startsWith()</code>,
   * only case-insensitive
   */
  public static boolean startsWithIgnoreCase(String s1,
                                             int start,
                                             String s2)
  {
    boolean result = false;
    char c1, c2;
    int n1 = start + s2.length();
    // A prefix that would run past the end of s1 is rejected up front, so the loop never indexes
    // out of range. An empty s2 matches whenever start is within s1's length.
    if (n1 <= s1.length()) {
      result = true;
      for(int i1 = start, i2=0;
          i1<n1 && i2<s2.length();
          i1++,i2++) {
        c1 = s1.charAt(i1);
        c2 = s2.charAt(i2);
        // already equal? go to the next set
        if (c1 == c2) continue;
        // compare lowercase
        c1 = Character.toLowerCase(c1);
        c2 = Character.toLowerCase(c2);
        if (c1 != c2) { // failed?
          result = false;
          break;
        }
      }
    }
    return result;
  }

  public static boolean startsWithIgnoreCase(String s1, String s2) {
    return startsWithIgnoreCase(s1, 0, s2);
  }

  public static boolean startsWithIgnoreCase(StringBuffer s1,
                                             int start,
                                             String s2)
  {
    boolean result = false;
    char c1, c2;
    int n1 = start + s2.length();
    if (n1 <= s1.length()) {
      result = true;
      for(int i1 = start, i2=0;
          i1<n1 && i2<s2.length();
          i1++,i2++) {
        c1 = s1.charAt(i1);
        c2 = s2.charAt(i2);
        // already equal? go to the next set
        if (c1 == c2) continue;
        // compare lowercase
        c1 = Character.toLowerCase(c1);
        c2 = Character.toLowerCase(c2);
        if (c1 != c2) { // failed?
          result = false;
          break;
        }
      }
    }
    return result;
  }

  public static boolean startsWithIgnoreCase(StringBuffer s1, String s2) {
    return startsWithIgnoreCase(s1, 0, s2);
  }

  public static String[] strtok(String s) {
    return elements(new StringTokenizer(s));
  }

  public static String[] strtok(String s, String delimiters) {
    return elements(new StringTokenizer(s, delimiters));
  }

  /**
   * Like strtok(), but each delimiter not preceded by a token
   * yields an empty string.
   */
  public static String[] strtok2(String s, String delimiters) {
    // Delimiters are returned as tokens here so that runs of them can be seen. A token counts as a
    // delimiter only if it is one character long and that character is in delimiters.
    String[] tokens =
             elements(new StringTokenizer(s, delimiters, true));
    int n = 0;
    boolean inAtomic = false;
    // This first pass only counts the output size. Each real token counts, and a delimiter counts
    // as an empty string unless it directly follows a real token. Example with "a,,b" and ",": the
    // first ',' closes "a", the second adds "", then "b" follows, giving {"a", "", "b"}. A
    // trailing delimiter adds nothing.
    for (int i1 = 0; i1 < tokens.length; i1++) {
      if ((tokens[i1].length() != 1) ||
            delimiters.indexOf(tokens[i1].charAt(0)) < 0) {
        n++;
        inAtomic = true;
      } else if (!inAtomic) {
        n++;
      } else {
        inAtomic = false;
      }
    }
    String[] atomics = new String[n];
    inAtomic = false;
    // This second pass repeats the same state machine to fill the array the first pass sized.
    for (int i1 = 0, i2 = 0; i1 < tokens.length; i1++) {
      if ((tokens[i1].length() != 1) ||
            delimiters.indexOf(tokens[i1].charAt(0)) < 0) {
        atomics[i2++] = tokens[i1];
        inAtomic = true;
      } else if (!inAtomic) {
        atomics[i2++] = new String();
      } else {
        inAtomic = false;
      }
    }
    return atomics;
  }

  /**
   * Return the substring of the StringBuffer from start to end
   */
  public static String substring(StringBuffer sb, int start, int end) {
    // Requires start <= end <= sb.length(), since end - start sizes the char array directly.
    char[] carray = new char[end-start];
    sb.getChars(start, end, carray, 0);
    return new String(carray);
  }

  /**
   * Helper function for {@link #l2ac(long)}.
   */
  private static void unsafe_l2ac(StringBuffer sb, long l, int n) {
    // The recursion emits the most significant digit first. n is that digit's distance from the
    // ones place, so a comma follows every digit whose distance is a non-zero multiple of three.
    // For 1234567 the '1' has n = 6 and the '4' has n = 3, giving "1,234,567".
    long rest;
    if (l >= 10) {
      rest = l / 10;
      unsafe_l2ac(sb, rest, n+1);
    }
    sb.append((char)('0' + l % 10));
    if (n%3 == 0 && n != 0) sb.append(',');
  }
}
