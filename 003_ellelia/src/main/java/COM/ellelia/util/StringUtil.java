package COM.ellelia.util;

public class StringUtil
{
	/**
	 * Puts s in double quotes, unless it is quoted already.
	 */
	public static String addQuotes(String s) {
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s;
		}
		return '"' + s + '"';
	}
}
