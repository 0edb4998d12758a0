/*
 * String helpers. toStringArray casts each Vector element, so a non-String element throws
 * ClassCastException.
 */
package COM.ellelia.util;

import java.util.Vector;

public class UString
{
	public static boolean endsWithIgnoreCase(String s, String suffix) {
		return com.ellelia.util.StringUtil.endsWithIgnoreCase(s, suffix);
	}

	public static String[] toStringArray(Vector v) {
		String[] a = new String[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = (String) v.elementAt(i);
		return a;
	}

	/** The strings joined by blanks; one holding a blank is quoted. */
	public static String shows(String[] args) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(' ');
			// Only a space causes quoting, so {"a", "b c"} gives a "b c", while a tab is appended
			// as is.
			if (args[i].indexOf(' ') != -1)
				sb.append('"').append(args[i]).append('"');
			else
				sb.append(args[i]);
		}
		return sb.toString();
	}
}
