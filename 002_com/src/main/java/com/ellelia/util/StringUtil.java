package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Miscellaneous string routines.
 */
public class StringUtil {

	// specify an additional token separator to be used
	// when HTML parsing.
	public static char additionalHTMLTokenSeparator = 0;

	/**
	 * Delegates to the case-folding comparison when ignoreCase is set. Neither path accepts a null
	 * argument.
	 */
	public static int compareTo(String s1, String s2, boolean ignoreCase) {
		int result;

		if (ignoreCase)
			result = compareToIgnoreCase(s1, s2);
		else
			result = s1.compareTo(s2);

		return result;
	}

	/**
	 * Compares position by position, folding case only when two chars differ. It tries upper case
	 * first and then lower case, so a pair equal under either folding counts as a match.
	 */
	public static int compareToIgnoreCase(String s1, String s2) {
		int i1useMax = s1.length();
		int i2useMax = s2.length();
		int i1;
		int i2;
		char c1;
		char c2;

		for (i1 = i2 = 0; i1 < i1useMax && i2 < i2useMax; ++i1, ++i2) {
			c1 = s1.charAt(i1);
			c2 = s2.charAt(i2);

			if (c1 != c2) {
				c1 = Character.toUpperCase(c1);
				c2 = Character.toUpperCase(c2);

				if (c1 != c2) {
					c1 = Character.toLowerCase(c1);
					c2 = Character.toLowerCase(c2);

					if (c1 != c2)
						return c1 - c2;
				}
			}
		}

		// All shared positions matched, so the shorter string sorts first: "ab" against "ABC"
		// gives 2 - 3 = -1.
		return i1useMax - i2useMax;
	}

	/**
	 * Return the specified string array as a concatenated String.
	 *
	 * @param	strings	the array of strings to concatenate
	 * @return	  the concatenated String
	 */
	public static String concat(String[] strings) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < strings.length; ++ i)
			buffer.append(strings[i]);

		return(buffer.toString());
	}

	/**
	 * Return the elements of an enumeration as an array of strings.
	 */
	public static String[] elements(Enumeration e) {
		Vector vector = new Vector();

		while (e.hasMoreElements()) {
			vector.addElement(e.nextElement());
		}

		String[] strings = new String[vector.size()];

		// Every element of the enumeration must be a String; copyInto throws ArrayStoreException
		// otherwise.
		vector.copyInto(strings);

		return(strings);
	}

	/**
	 * Tests if a string ends with the specified suffix
	 * without regard to case.
	 */
	public static boolean endsWithIgnoreCase(String string, String suffix) {
		if (string == null || suffix == null)
			return(false);

		int strLen = string.length();
		int sufLen = suffix.length();

		if (sufLen > strLen)
			return(false);

		// Only the last sufLen chars are compared, so an empty suffix matches any non-null string.
		String strSub = string.substring(strLen - sufLen);

		return(strSub.equalsIgnoreCase(suffix));
	}

	/**
	 * Null-tolerant equality: two nulls are equal, and null never equals a non-null string.
	 */
	public static boolean equals(String str1, String str2) {
		if (str1 == null)
			return str2 == null;
		else if (str2 == null)
			return false;
		else
			return str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		if (str1 == null)
			return str2 == null;
		else if (str2 == null)
			return false;
		else
			return str1.equalsIgnoreCase(str2);
	}

	/**
	 * sb must be non-null; a null string yields false.
	 */
	public static boolean equalsIgnoreCase(StringBuffer sb, String string) {
		return sb.toString().equalsIgnoreCase(string);
	}

	/**
	 * Fill in the % conversions of the string using the
	 * supplied expander. A %% is replaced by a single %.
	 *
	 * @param	string the string that needs filling in
	 * @param	expander the expander for the conversion characters
	 * @return	the filled-in string
	 * @exception	FillwildException
	 */
	public static String fillwild(String string, WildExpander expander)
		throws FillwildException {

		StringBuffer os = null;
		int hint = 0;
		int fill;

		// A % as the last char is kept as literal text, so "50%" comes back unchanged, while
		// "a%%b" becomes "a%b". Exceptions from the expander pass straight through.
		final int sbltl = string.length();

		// loop until we can't pull any more tokens from the
		// original string
		while (hint < sbltl) {

			// get the index of the next split
			fill = string.indexOf('%', hint);

			// fill is -1 if this is not split again, and equal
			// to length-1 if this is the last one

			// there was no more data; we're done
			if (fill < 0 || fill == (string.length() - 1))
				break;

			// The buffer is created only once a conversion is seen; the hint == 0 test below
			// relies on this to return the input untouched.
			if (os == null)
				os = new StringBuffer();

			// put whatever went before the % sign in the buffer
			os.append(string.substring(hint, fill));

			// get the obvious conversion char
			char tth = string.charAt(fill + 1);


			// order of these is important; if it's a %%, we expand
			// to a % and don't pass it to the expander

			if (tth == '%') // %%
				os.append('%');
			else // %.
				os.append(expander.expand(tth));

			// start after the char after the next % sign
			hint = fill + 2;
		}

		// we didn't find any at all; return the original string
		// unmodified
		if (hint == 0)
			return(string);

		// append any remaining characters in the original string
		// onto the output buffer
		os.append(string.substring(hint, string.length()));

		return(os.toString());
	}

	/**
	 * In the case-insensitive path, pattern must be non-empty because its first char is used to
	 * find candidate positions. A null variable gives -1.
	 */
	public static int indexOf(String pattern, String variable, int startIndex, boolean matchCase) {

		int result = -1;

		if (variable != null) {
			int i = startIndex;

			if (matchCase) {
				result = variable.indexOf(pattern, i);
			}
			else {
				boolean found = false;
				int index = 0;
				String pl = pattern.substring(0,1).toLowerCase();
				String pu = pl.toUpperCase();
				int pl2 = pattern.length();

				while (index >= 0 && !found) {
					int lower = variable.indexOf(pl, i);
					int upper = variable.indexOf(pu, i);

					// Takes the nearer of the lower- and upper-case hits. If one of them is -1,
					// the other is used instead.
					index = Math.min(lower, upper);

					if (index < 0)
						index = Math.max(lower, upper);

					// With index -1, regionMatches is false, and the loop then ends on index < 0.
					found = variable.regionMatches(true, index,
											pattern, 0, pl2);

					if (found)
						result = index;

					i = index + 1;
				}
			}
		}

		return result;
	}

	/**
	 * Return the index of the first occurrence of the
	 * specified character in the specified StringBuffer.
	 */
	public static int indexOf(StringBuffer string, char ch) {
		int len = string.length();

		for (int i = 0; i < len; ++i)
			if (string.charAt(i) == ch)
				return(i);

		return(-1);
	}

	/**
	 * Finds token as a whole name followed by '=', whitespace or '>', stepping over quoted values.
	 * Returns the index just past the token, or -1.
	 */
	public static int indexOfHTMLTokenIgnoreCase(String sourceData, int scan, String token) {
		// Stopping token.length() short of the end leaves room for the character read after a
		// match.
		int scanFini = sourceData.length() - token.length();

		for (;;) {
			if (scan >= scanFini)
				break;

			char ch;

			// skip past whitespace
			while (scan < scanFini && Character.isWhitespace(ch = sourceData.charAt(scan)))
				++scan;

			// do we find the token here?
			if (scan < scanFini && startsWithIgnoreCase(sourceData, scan, token)) {
				// yes.  step past it and look at the next character
				scan += token.length();
				ch = sourceData.charAt(scan);

				// if we have a token, we'll see one of
				// these following characters
				if (ch == '=' || Character.isWhitespace(ch) || ch == '>')
					return(scan);
			}

			// not found.  we'll try again.
			// skip past this token value
			while (scan < scanFini) {
				ch = sourceData.charAt(scan);
				// A quoted value is skipped whole, so a token spelled inside quotes is never
				// matched.
				if (ch == '"') {
					++scan;
					while (scan < scanFini && sourceData.charAt(scan) != '"')
						++scan;
					if (scan < scanFini)
						++scan;
					break;
				}
				if (ch == '\'') {
					++scan;
					while (scan < scanFini && sourceData.charAt(scan) != '\'')
						++scan;
					if (scan < scanFini)
						++scan;
					break;
				}
				if (Character.isWhitespace(ch))
					break;
				if (ch == '>') {
					++scan;
					break;
				}
				// The field is zero unless a caller sets it, so by default only a NUL char acts as
				// this extra separator.
				if (ch == additionalHTMLTokenSeparator) {
					++scan;
					break;
				}
				++scan;
			}
		}

		return(-1);
	}

	/**
	 * Same scan as the String variant, but this one does not honour additionalHTMLTokenSeparator.
	 */
	public static int indexOfHTMLTokenIgnoreCase(StringBuffer sourceData, int scan, String token) {
		int scanFini = sourceData.length() - token.length();

		for (;;) {
			if (scan >= scanFini)
				break;

			char ch;

			// skip past whitespace
			while (scan < scanFini && Character.isWhitespace(ch = sourceData.charAt(scan)))
				++scan;

			// do we find the token here?
			if (scan < scanFini && startsWithIgnoreCase(sourceData, scan, token)) {
				// yes.  step past it and look at the next character
				scan += token.length();
				ch = sourceData.charAt(scan);

				// if we have a token, we'll see one of
				// these following characters
				if (ch == '=' || Character.isWhitespace(ch) || ch == '>')
					return(scan);
			}

			// not found.  we'll try again.
			// skip past this token value
			while (scan < scanFini) {
				ch = sourceData.charAt(scan);
				if (ch == '"') {
					++scan;
					while (scan < scanFini && sourceData.charAt(scan) != '"')
						++scan;
					if (scan < scanFini)
						++scan;
					break;
				}
				if (ch == '\'') {
					++scan;
					while (scan < scanFini && sourceData.charAt(scan) != '\'')
						++scan;
					if (scan < scanFini)
						++scan;
					break;
				}
				if (Character.isWhitespace(ch))
					break;
				if (ch == '>') {
					++scan;
					break;
				}
				++scan;
			}
		}

		return(-1);
	}

	/**
	 * Simple long to string conversion routine.
	 */
	public static String l2ac(long l) {
		StringBuffer buf = new StringBuffer();

		l2ac(buf, l);

		return buf.toString();
	}

	private static void l2ac(StringBuffer buf, long l) {
		if (l < 0L) {
			buf.append('-');
			if (l == Long.MIN_VALUE) {
				unsafe_l2ac(buf, -(l / 10), 1);
				buf.append((char)('0' - l % 10));
				return;
			}
			l = -l;
		}
		unsafe_l2ac(buf, l, 0);
	}

	public static int lastIndexOf(String pattern, String variable, int startIndex, boolean matchCase) {

		int result = -1;

		if (variable != null) {
			int i = startIndex;

			if (matchCase) {
				result = variable.lastIndexOf(pattern, i);
			}
			else {
				boolean found = false;
				int index = 0;
				String pl = pattern.substring(0,1).toLowerCase();
				String pu = pl.toUpperCase();
				int pl2 = pattern.length();

				// In the case-insensitive path, startIndex is the last position at which a match
				// may start.
				while (index >= 0 && !found) {
					// finds maximum index in string at or before
					// starting value
					index =
						Math.max(variable.lastIndexOf(pl, i),
							variable.lastIndexOf(pu, i));

					found = variable.regionMatches(true, index,
											pattern, 0, pl2);

					if (found)
						result = index;

					// The next search ends just before the rejected candidate, so the scan moves
					// strictly leftward.
					i = index - 1;
				}
			}
		}

		return result;
	}

	/**
	 * Count the number of occurences the string searchFor
	 * appears in the string str.
	 */
	public static int numberOfOccurrences(String str, String searchFor) {
		// Matches may overlap because each search resumes one char past the previous hit: "aaa"
		// contains "aa" twice. An empty searchFor counts length + 1.
		int index = -1;
		int count = 0;

		while (index < str.length() && (index = str.indexOf(searchFor, index + 1)) != -1)
			++count;

		return count;
	}

	/**
	 * Return the quote-aware tokens in the specified string.
	 *
	 * @param	string	the string in which to find the tokens
	 * @return	the array of String arguments
	 */
	public static String[] qstrtok(String string)
			throws QuoteMismatchException {

		// Any NoSuchElementException raised while draining the tokenizer is reported as a
		// QuoteMismatchException for the whole string.
		try {
			return(elements(new QStringTokenizer(string)));
		} catch (NoSuchElementException nsee) {
			throw new QuoteMismatchException(string);
		}
	}

	/**
	 * Return the quote-aware tokens in the specified string,
	 * using the specified breaks characters as token separators.
	 *
	 * @param	string	the string in which to find the tokens
	 * @param	breaks	the breaks characters, for example " \t\n"
	 * @return	the array of String arguments
	 */
	public static String[] qstrtok(String string, String breaks)
			throws BadDelimitersException, QuoteMismatchException {

		return(elements(new QStringTokenizer(string, breaks)));
	}

	/**
	 * Replace occurrences of a string in a larger string.
	 *
	 * @param string the string to search
	 * @param find the string to find
	 * @param replaceWith the string to replace it with
	 */
	public static String replace(String string, String find,
	                             String replaceWith) {

		// Matches are found left to right without overlap: replacing "aa" with "b" in "aaa" gives
		// "ba".
		int index;
		int start = 0;
		StringBuffer buffer = new StringBuffer();

		while (true) {
			// get the next occurrence
			index = string.indexOf(find, start);

			// are we done?
			if (index < 0)
				break;

			// copy stuff up to find string
			buffer.append(string.substring(start, index));
			// add replace string
			buffer.append(replaceWith);
			// update where we are in old string
			start = index + find.length();
		}

		buffer.append(string.substring(start));
		return buffer.toString();
	}

	/**
	 * Return the specified string array as a space-separated String.
	 *
	 * @param	stringa	the array of strings to concatenate
	 * @return	the space-separated String
	 */
	public static String sconcat(String[] stringa) {
		StringBuffer buffer = new StringBuffer();
		int i;

		// The loop stops one short so the last element gets no trailing space. An empty array
		// gives "".
		for (i = 0; i < stringa.length - 1; ++ i)
			buffer.append(stringa[i] + " ");

		if (i < stringa.length)
			buffer.append(stringa[i]);

		return(buffer.toString());
	}

	/**
	 * A string with no plain space comes back as is, even if it has other whitespace. Otherwise
	 * every whitespace char is removed.
	 */
	public static String smush(String string) {
		if (string.indexOf(' ') < 0)
			return string;

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < string.length(); ++i) {
			char ch = string.charAt(i);

			if (!Character.isWhitespace(ch))
				buffer.append(ch);
		}

		return buffer.toString();
	}

	/**
	 * Tests if a string starts with the specified prefix
	 * without regard to case.
	 */
	public static boolean startsWithIgnoreCase(String string,
	                                    int sindex, String start) {
		if (string == null || start == null)
			return(false);

		int sufLen = start.length();

		// This bounds check keeps charAt in range in the loop below.
		if (sindex + sufLen > string.length()) {
			return(false);
		}

		for (int i = 0; i < sufLen; ++i) {
			if (Character.toLowerCase(string.charAt(sindex + i)) !=
						Character.toLowerCase(start.charAt(i))) {
				return(false);
			}
		}

		return(true);
	}

	public static boolean startsWithIgnoreCase(String string, String start) {
		return startsWithIgnoreCase(string, 0, start);
	}

	public static boolean startsWithIgnoreCase(StringBuffer string,
	                                    int sindex, String start) {
		if (string == null || start == null)
			return(false);

		int sufLen = start.length();

		if (sindex + sufLen > string.length()) {
			return(false);
		}

		for (int i = 0; i < sufLen; ++i) {
			if (Character.toLowerCase(string.charAt(sindex + i)) !=
						Character.toLowerCase(start.charAt(i))) {
				return(false);
			}
		}

		return(true);
	}

	public static boolean startsWithIgnoreCase(StringBuffer string, String start) {
		return startsWithIgnoreCase(string, 0, start);
	}

	/**
	 * Return the tokens in the specified string.  Tokens are
	 * separated by whitespace.
	 *
	 * @param	string	the string in which to find the tokens
	 * @return	the array of String arguments
	 */
	public static String[] strtok(String string) {
		return(elements(new StringTokenizer(string)));
	}

	/**
	 * Return the tokens in the specified string, using the
	 * specified breaks characters as token separators.
	 *
	 * @param	string	the string in which to find the tokens
	 * @param	breaks	the breaks characters, for example " \t\n"
	 * @return	the array of String arguments
	 */
	public static String[] strtok(String string, String breaks) {
		return(elements(new StringTokenizer(string, breaks)));
	}

	/**
	 * Return the tokens in the specified string, using the
	 * specified breaks characters as token separators.  This
	 * variant returns empty strings that otherwise would
	 * have been eliminated.
	 *
	 * @param	string	the string in which to find the tokens
	 * @param	breaks	the breaks characters, for example " \t\n"
	 * @return	the array of String arguments
	 */
	public static String[] strtok2(String string, String breaks) {
		// Two passes apply the same rule: the first counts fields to size the array, the second
		// fills it. "a,,b" gives {"a","","b"}, ",a" gives {"","a"}, and "a," gives {"a"} with no
		// trailing empty field.
		String s;
		String tokens[] = elements(new StringTokenizer(string, breaks, true));
		String outs[];
		int i, j;
		int dcount;

		for (dcount = i = 0, j = 0; i < tokens.length; ++i) {
			s = tokens[i];
			// is this a delimiter?
			if (s.length() == 1 && breaks.indexOf(s.charAt(0)) >= 0) {
				// a delimiter at the start or right after another
				// delimiter marks an empty field
				if (dcount == 0)
					++j;
				dcount = 0;
			} else {
				dcount = 1;
				++j;
			}
		}

		outs = new String[j];

		for (dcount = i = 0, j = 0; i < tokens.length; ++i) {
			s = tokens[i];
			// is this a delimiter?
			if (s.length() == 1 && breaks.indexOf(s.charAt(0)) >= 0) {
				// a delimiter at the start or right after another
				// delimiter marks an empty field
				if (dcount == 0)
					outs[j++] = new String();
				dcount = 0;
			} else {
				dcount = 1;
				outs[j++] = s;
			}
		}

		return outs;
	}

	/**
	 * Copies chars first (inclusive) to last (exclusive); last must not be less than first.
	 */
	public static String substring(StringBuffer buffer, int first, int last) {
		char chars[] = new char[last - first];

		buffer.getChars(first, last, chars, 0);

		return(new String(chars));
	}

	/**
	 * Requires l >= 0. Recursion emits the most significant digit first. pos is the digit's place
	 * from the right, and a comma follows each place that is a nonzero multiple of 3.
	 */
	private static void unsafe_l2ac(StringBuffer buf, long l, int pos) {
		if (l >= 10)
			unsafe_l2ac(buf, l / 10, pos + 1);

		buf.append((char)('0' + (l % 10)));

		if (pos % 3 == 0 && pos != 0)
			buf.append(',');
	}
}
