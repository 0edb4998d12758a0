package com.ellelia.dbc;

import java.io.PrintStream;

/**
 * Shared helpers of the dbc tools.
 */
public class DbcUtil
{
	/**
	 * Prints a monitor event as text: a contract violation (any Throwable) with its stack trace,
	 * anything else by its toString().
	 */
	public static void showViolation(Object event, PrintStream ps) {
		if (event instanceof Throwable)
			((Throwable) event).printStackTrace(ps);
		else
			ps.println(String.valueOf(event));
		ps.flush();
	}
}
