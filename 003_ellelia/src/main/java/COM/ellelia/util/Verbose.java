package COM.ellelia.util;

/**
 * Tagged trace output to stderr. It is on when the system property "verbose" is "true" or "all",
 * or lists the tag (comma separated).
 */
public class Verbose
{
	public static boolean isOn(String tag) {
		String v = System.getProperty("verbose");
		if (v == null)
			return false;
		if (v.equals("true") || v.equals("all"))
			return true;
		return ("," + v + ",").indexOf("," + tag + ",") != -1;
	}

	public static void println(String tag, String msg) {
		if (isOn(tag))
			System.err.println(tag + ": " + msg);
	}
}
