/*
 * Formats HHMM integers as 12-hour clock text.
 */
package com.ellelia.util;

/**
 * This class provides static utilities for formatting times.
 */
public class TimeUtil
{
  /**
   * Formats a time given as HHMM (for example 1330) as "1:30 PM".
   *
   * @param time  the time as hours * 100 + minutes
   */
  public static String toString(int time)
  {
    int hour = time / 100;
    // Hour 0 shows as 12, hours 13 to 23 drop by 12, and 12 stays as it is. Together with the time
    // < 1200 test, 0 gives "12:00 AM", 1200 gives "12:00 PM" and 905 gives "9:05 AM".
    if (hour == 0)
      hour = 12;
    else if (hour > 12)
      hour = hour - 12;
    int min = time % 100;
    boolean am = time < 1200;
    StringBuffer sb = new StringBuffer(Integer.toString(hour));
    sb.append(":");
    if (min > 9)
      sb.append(min);
    else {
      sb.append("0");
      sb.append(min);
    }
    if (am)
      sb.append(" AM");
    else
      sb.append(" PM");
    return sb.toString();
  }
}
