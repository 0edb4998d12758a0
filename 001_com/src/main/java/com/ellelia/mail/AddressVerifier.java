/*
 * Asks a mail server on port 25 to expand a user name with the SMTP EXPN command and prints its
 * reply. main splits the address into user and host and builds the verifier. connect opens the
 * socket and passes it to handleConnection, which reads the greeting, sends EXPN, echoes one reply
 * read, then sends QUIT and closes.
 */
package com.ellelia.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class AddressVerifier
{
  private String username;
  private String host;
  private int port;

  public AddressVerifier(String username,
        String host, int port)
  {
    this.username = username;
    this.host = host;
    this.port = port;
  }

  public void connect()
  {
    // Failures are printed and swallowed, so connect always returns normally.
    try
    {
      Socket socket = new Socket(host, port);
      handleConnection(socket);
    }
    catch(UnknownHostException uhe)
    {
      System.out.println("Unknown host: " + host);
      uhe.printStackTrace();
    }
    catch(IOException ioe)
    {
      System.out.println("IOException: " + ioe);
      ioe.printStackTrace();
    }
  }

  protected void handleConnection(Socket socket)
  {
    try
    {
      SocketUtil util = new SocketUtil(socket);
      PrintStream out = util.getPrintStream();
      InputStream in = socket.getInputStream();
      // One 1000-byte buffer serves both reads, so a longer reply is seen only in part.
      byte[] response = new byte[1000];
      // Read the welcome message from the server.
      in.read(response);

      out.println("EXPN " + username);
      int n = in.read(response);
      // Only the n bytes of this read are echoed, so leftover greeting bytes past n are not
      // printed.
      System.out.write(response, 0, n);

      out.println("QUIT");
      socket.close();
    }
    catch(IOException ioe)
    {
      System.out.println("Couldn't make connection: " + ioe);
    }
  }

  public static void main(String[] args)
  {
    if (args.length != 1)
    {
      System.out.println("Pass email address as an argument.");
      // Any argument count other than one exits with status -1.
      System.exit(-1);
    }

    MailAddress address = new MailAddress(args[0]);

    AddressVerifier verifier = new AddressVerifier(
      address.getUsername(), address.getHostname(), 25);

    verifier.connect();
  }
}
