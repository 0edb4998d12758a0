/*
 * Command-line tool that sets a Calendar, starting from the current time, to the given MONTH DAY
 * YEAR at 23:59. It prints that date in the default date format and as epoch milliseconds, or
 * prints usage when given no arguments. Any other argument count prints nothing, and the tool
 * always exits with status 0.
 */
package com.ellelia.util;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * DateUtil prints a given month, day and year (at 23:59) as a formatted
 * date and as milliseconds.
 *
*/
public class DateUtil {
	public static void main(String[] argv) {
	  if ( argv.length == 0 ) {
	    System.out.println("DateUtil MONTH DAY YEAR");
	  } else if ( argv.length == 3 ) {
	  	try {
	  		Calendar gc = Calendar.getInstance();
	  		// Calendar months are zero-based, so "12" becomes 11, which is December.
	  		gc.set( Calendar.MONTH, Integer.parseInt(argv[0]) - 1 );
	  		gc.set( Calendar.DATE, Integer.parseInt(argv[1]) );
		    gc.set( Calendar.YEAR, Integer.parseInt(argv[2]) );
		    gc.set( Calendar.HOUR_OF_DAY,23);
		    // Seconds and milliseconds are not set, so they keep the current time's values and the
		    // millisecond output varies between runs.
		    gc.set( Calendar.MINUTE, 59);
		    // A date-only format, so the 23:59 appears in the milliseconds but not in the Time
		    // line.
		    DateFormat dfTime = DateFormat.getDateInstance(  );
		    System.out.println("Time: " + dfTime.format(gc.getTime()));
		    System.out.println("Time In Millis: " + gc.getTime().getTime());
		} catch ( Exception x ) {
			// Bad numbers print a stack trace, and the program still exits with 0.
			x.printStackTrace();
	  	}
	  }
	  System.exit(0);
	 }
}
