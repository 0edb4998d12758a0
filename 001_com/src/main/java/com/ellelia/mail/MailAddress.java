/*
 * Splits an address at '@' into user name and host name, and exits the process with status -1 when
 * either part is missing.
 */
package com.ellelia.mail;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MailAddress
{
  private String username;
  private String hostname;

  public MailAddress(String address)
  {
    StringTokenizer st =
      new StringTokenizer(address, "@");

    // Extra tokens are ignored, so "a@b@c" gives user a and host b.
    username = getArg(st);
    hostname = getArg(st);
  }

  private static String getArg(StringTokenizer st)
  {
    try
    {
      return st.nextToken();
    }
    catch(NoSuchElementException nsee)
    {
      System.out.println("Illegal email address");
      System.exit(-1);
    }

    // System.exit does not return, so this line only satisfies the rule that every path returns a
    // value.
    return null;
  }

  public String getHostname()
  {
    return hostname;
  }

  public String getUsername()
  {
    return username;
  }
}
