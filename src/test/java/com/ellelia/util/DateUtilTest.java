/*
 * Checks DateUtil's command-line output by starting it in a child JVM with this JVM's java
 * executable and class path. run collects every printed line and requires exit status 0. The test
 * compares the date line, the millisecond line and the usage line printed when there are no
 * arguments.
 */
package com.ellelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

public class DateUtilTest
{
	/** Runs DateUtil as its users do: its own JVM, since it ends with System.exit. */
	private static Vector run (String[] args) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Four fixed slots come first: the java executable, -cp, the class path and the main
		// class. The caller's arguments are then copied in starting at index 4.
		String[] cmd = new String[4 + args.length];
		cmd[0] = java;
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "com.ellelia.util.DateUtil";
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = Runtime.getRuntime().exec(cmd);
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		Vector lines = new Vector();
		// All output is read before waitFor, so the child cannot stall on a full output pipe while
		// this thread waits for it to exit.
		for (String line; (line = in.readLine()) != null; )
			lines.addElement(line);
		assertEquals(0, p.waitFor());
		return lines;
	}

	@Test
	public void monthDayYearPrintsThatDayAndItsMillisecondsAt2359 () throws Exception
	{
		Vector lines = run(new String[] { "12", "31", "1999" });
		Calendar c = Calendar.getInstance();
		// clear zeroes the seconds and milliseconds, so the expected instant is 1999-12-31
		// 23:59:00.000. The check below then allows up to 59999 ms more for the current seconds.
		c.clear();
		c.set(1999, Calendar.DECEMBER, 31, 23, 59);
		assertEquals("Time: " + DateFormat.getDateInstance().format(c.getTime()), lines.elementAt(0));
		String prefix = "Time In Millis: ";
		assertTrue((String) lines.elementAt(1), ((String) lines.elementAt(1)).startsWith(prefix));
		long millis = Long.parseLong(((String) lines.elementAt(1)).substring(prefix.length()));
		// the seconds are those of the current time
		assertTrue(millis >= c.getTimeInMillis() && millis < c.getTimeInMillis() + 60000);

		assertEquals("DateUtil MONTH DAY YEAR", run(new String[0]).elementAt(0));
	}
}
