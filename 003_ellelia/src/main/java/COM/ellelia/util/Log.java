package COM.ellelia.util;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The driver's log. Nothing is written until setOutputStream names where it goes.
 */
public class Log
{
	private static PrintStream out;

	public static boolean active() {
		return out != null;
	}

	public static PrintStream getOutputStream() {
		return out;
	}

	/** path, "stdout" or "stderr". */
	public static void setOutputStream(String name) throws IOException {
		out = UIO.getPrintStreamFor(name);
	}

	public static void println() {
		if (out != null)
			out.println();
	}

	public static void println(String s) {
		if (out != null)
			out.println(s);
	}

	public static void print(String s) {
		if (out != null)
			out.print(s);
	}

	public static void print(char c) {
		if (out != null)
			out.print(c);
	}
}
