/*
 * Speaks the FTP client side of one control connection, with one data transfer at a time. connect
 * opens the control socket to port 21, reads the greeting, then sends USER and, when asked, PASS.
 * Every command goes through sendCommand, which writes the line and lets readResponse feed reply
 * codes into that command's FTPReplySequence; callers then ask it for success, isPending or
 * getLast. Each transfer (get, put, list, getSize, getLastModified and the open*Stream pair) first
 * calls getServerSocket to send PORT, then sends the transfer command, accepts the server's data
 * connection and reads the final reply. The reply sequences, streams and flags are per-instance
 * state shared by all these calls.
 */
package com.ellelia.net;

import com.ellelia.app.App;
import com.ellelia.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 *
 * FTP Connection object for one host; 
 * Allows only one connection.
 *
 */
public class FTPConnection {
  /**
   * Host name used only by getServerSocket to find the address advertised in PORT; when null, the
   * local host address is used.
   */
  public static String localhostname = null;

  /**
   * When true, _getStamp prints the date tokens, the parsed stamp and its formatted form to
   * standard output.
   */
  public boolean debugGetStamp = false;

  /**
   * Each sequence is reset by sendCommand and then holds the replies to the latest use of its
   * command, so the success checks read the reply to the command just sent.
   */
  FTPReplySequence CDUP,    // Change to parent 
                   CWD,     // Change working dir
                   DELE,    // Delete file
                   LIST,    // List
                   MKD,     // Make dir 
                   NLST,    // List
                   PASS,    // Password 
                   PORT,    // Specify client data port  
                   PWD,     // Present working dir   
                   QUIT,    // Quit
                   RETR,    // Retrieve file
                   RMD,     // Remove dir
                   STOR,    // Store file
                   TYPE,    // Set file type
                   USER,    // User name
                   INITIAL; // Initial output from server

  /**
   * Read only in the constructor, so changing it affects connections made afterwards and not
   * existing ones.
   */
  public static FTPEchoFactory defaultEcho = null;
  /**
   * Read only by list when the template is "-F": names ending in '@' are then dropped instead of
   * having the '@' removed.
   */
  public static boolean skipLinks = false;

  /**
   * May be null; every use is guarded, and while set it receives each command sent and each reply
   * line read.
   */
  FTPEcho echo;
  /**
   * True only around the PASS command in connect, so sendCommand masks the password in what it
   * echoes.
   */
  boolean scramble = false;
  /**
   * Suppresses the message readResponse shows for reply codes of 500 and above; changed through
   * shutup.
   */
  boolean suppressErrors = false;


  //--* Constants *--

  // FTP Return (Error) Codes

  public static final int FTP_RESTART_MARKER      = 110, // Informational
                          FTP_CLOSED              = 421,
                          FTP_CMD_UNRECOGNIZED    = 500, // Syntax Errors
                          FTP_ARG_UNRECOGNIZED    = 501,
                          FTP_COMMAND_NYI         = 502,
                          FTP_BAD_SEQUENCE        = 503,
                          FTP_ARG_NYI             = 504,
                          FTP_NOT_LOGGED_IN       = 530, // Authentication
                          FTP_NEED_ACCOUNT        = 532,
                          FTP_FILE_UNAVAILABLE    = 550, // File and Directory
                          FTP_TYPE_UNKNOWN        = 551, //   File Status
                          FTP_NO_STORAGE          = 552,
                          FTP_FILE_NOT_ALLOWED    = 553;

  //--* Protected fields *--

  public static final int FTP_PORT = 21;

  /**
   * Accept timeout for data connections, in milliseconds; 5000 is 5 seconds. The control socket
   * instead uses a fixed 100 ms read timeout.
   */
  protected int soTimeout = 5000;

  protected String host, 
                   user,
                   password;

  protected Socket cSoc;
  /**
   * FTP starts a session in ASCII type, so setASCII and setBinary send TYPE only when this flag
   * shows a change is needed.
   */
  protected boolean ASCIIMode = true; // Start with ASCII mode.
  protected InputStream in;
  protected OutputStream out = null;

  /**
   * Reused buffer that holds the current reply line and is cleared before each line; readResponse
   * and its echo output read it.
   */
  protected StringBuffer lastResponse = new StringBuffer();

  //--* Constructor and Initialization *--

  public FTPConnection( String host ) {
    // The reply sequences are built before anything else so they exist before any command can be
    // sent.
    init();
    this.host = host;

    // The echo is chosen once here; setEcho can replace it later.
    if( defaultEcho == null ) {
      echo = null;
    } else {
      echo = defaultEcho.getFTPEcho( this );
    }
  }

  /**
   * Builds one reply sequence per FTP command. Simple commands get two code lists, with the first
   * checked by the code as the accepted codes (for example 250 for CWD). Transfer commands get
   * five lists, starting with the preliminary replies 125/150 and the completion replies 226/250.
   * INITIAL accepts only the 220 greeting.
   */
  private void init() {

    // CDUP
    CDUP = new FTPReplySequence( "CDUP",
        new int[] { 200,250 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN,
                    FTP_FILE_UNAVAILABLE });
    // CWD
    CWD = new FTPReplySequence( "CWD",
        new int[] { 250 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN,
                    FTP_FILE_UNAVAILABLE });
    // DELE
    DELE = new FTPReplySequence( "DELE",
        new int[] { 250 },
        new int[] { 450,
                    FTP_FILE_UNAVAILABLE, 
                    FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN });
    // MKD
    MKD = new FTPReplySequence( "MKD",
        new int[] { 257 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN,
                    FTP_FILE_UNAVAILABLE,
                    FTP_FILE_NOT_ALLOWED });
    // PORT
    PORT = new FTPReplySequence( "PORT",
        new int[] { 200 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN });
    // PWD
    PWD = new FTPReplySequence( "PWD",
        new int[] { 257 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_FILE_UNAVAILABLE });
    // QUIT
    QUIT = new FTPReplySequence( "QUIT",
        new int[] { 221 },
        new int[] { FTP_CMD_UNRECOGNIZED });
    // RMD
    RMD = new FTPReplySequence( "RMD",
        new int[] { 250 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN,
                    FTP_FILE_UNAVAILABLE });
    // TYPE
    TYPE = new FTPReplySequence( "TYPE",
        new int[] { 200 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED, 
                    FTP_ARG_NYI, 
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN });
    // LIST
    LIST = new FTPReplySequence( "LIST",
        new int[] { 125, 150 },
        new int[] { 226, 250 },
        new int[] { 425, 426, 451 },
        new int[] { 450 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN});
    // NLST
    NLST = new FTPReplySequence( "NLST",
        new int[] { 125, 150 },
        new int[] { 226, 250 },
        new int[] { 425, 426, 451 },
        new int[] { 450 },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN});
    // RETR
    RETR = new FTPReplySequence( "RETR",
        new int[] { 125, 150 },
        new int[] { 226, 250 },
        new int[] { 425, 426, 451 },
        new int[] { 450,
                    FTP_FILE_UNAVAILABLE },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_COMMAND_NYI,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN});
    // The 110 restart marker may show up during a retrieve and is passed to the sequence as
    // optional.
    RETR.setOptional( new int[] { FTP_RESTART_MARKER });
    // STOR
    STOR = new FTPReplySequence( "STOR",
        new int[] { 125, 150 },
        new int[] { 226, 250 },
        new int[] { 425, 426, 451,
                    FTP_TYPE_UNKNOWN,
                    FTP_NO_STORAGE },
        new int[] { FTP_NEED_ACCOUNT,  
                    450, 
                    452, 
                    FTP_FILE_NOT_ALLOWED },
        new int[] { FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED, 
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN });
    // STOR gets the same optional 110 restart marker as RETR.
    STOR.setOptional( new int[] { FTP_RESTART_MARKER });
    // USER
    USER = new FTPReplySequence( "USER",
        new int[] { 230, 331 },
        new int[] { 332, 
                    FTP_CMD_UNRECOGNIZED,
                    FTP_ARG_UNRECOGNIZED,
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN});
    // PASS
    PASS = new FTPReplySequence( "PASS", 
        new int[] { 202, 230 },
        new int[] { 332,
                    FTP_CMD_UNRECOGNIZED, 
                    FTP_ARG_UNRECOGNIZED,
                    FTP_BAD_SEQUENCE,        // Command out of sequence
                    FTP_CLOSED,
                    FTP_NOT_LOGGED_IN });
    // INITIAL
    INITIAL = new FTPReplySequence( "INITIAL", new int[] { 220 }, null );
  }

  //--* Implementation *--

  /**
   *
   * Change working directory.
   */
  public boolean chdir( String dirName ) throws InterruptedException {
    // Delegates with quiet off, so failures of CWD with codes of 500 or above are shown to the
    // user.
    return chdir( dirName, false );
  }

  /**
   *
   * Change working directory, optionally suppressing error messages.
   */
  public boolean chdir( String dirName, boolean quiet ) throws InterruptedException {
    // Remembers the previous suppression state so a quiet call restores it instead of turning
    // suppression off.
    boolean old = false;
    // shutup returns the old flag, which is what makes the restore below possible.
    if( quiet ) old = shutup( true );

    // The flag is restored on both the success and the IOException path. Backslashes become '/' so
    // Windows-style paths reach the server as Unix-style ones.
    try {
      sendCommand( CWD, "CWD " + dirName.replace( '\\', '/' ));
      if( quiet ) shutup( old );
      return CWD.success();
    } catch( IOException e ) {
      if( quiet ) shutup( old );
      App.logException( e );
    }
    return false;
  }

  /**
   *
   * Change to parent directory.
   */
  public boolean chdirUp() throws InterruptedException {
    // Any IOException, including a 421 close raised by readResponse, is logged and reported as
    // false.
    try {
      sendCommand( CDUP, "CDUP" );
      return CDUP.success();
    } catch( IOException e ) {
      App.logException( e );
    }
    return false;
  }

  /**
   *
   * Open a socket to port 21, build input and output streams, and
   * login user.
   *
   */
  public void connect() throws IOException, InterruptedException {
    // The echo is told about the connection before the socket opens, so it sees the attempt even
    // if the connect fails.
    if( echo != null ) echo.connect( host );

    cSoc = new Socket( host, FTP_PORT );
    // The short 100 ms read timeout lets readResponse poll: each timeout gives it a chance to
    // check the thread's interrupt flag.
    cSoc.setSoTimeout( 100 );
    out  = cSoc.getOutputStream();
    in   = cSoc.getInputStream();

    // Get initial message:
    INITIAL.reset();
    // The greeting has to be read before USER, or USER would pick up the 220 line as its own
    // reply.
    readResponse( INITIAL );

    // login user
    sendCommand( USER, "USER " + user );

    // On failure the socket is closed and the fields cleared before throwing, so a later
    // disconnect returns at once.
    if( !USER.success() ) {
      cSoc.close();
      shutdown();
      throw new IOException( "FTP: USER failed: " + USER.getLast() );
    }

    // 331 means a password is needed; with 230 the user is already logged in and PASS is skipped.
    if( USER.getLast() == 331 ) {
      // Masks the password in the echo; it is reset right after PASS returns.
      scramble = true;
      sendCommand( PASS, "PASS " + password );
      scramble = false;

      if( !PASS.success() ) {
        cSoc.close();
        shutdown();
        throw new IOException( "FTP: PASS faileD: " + PASS.getLast() );
      }
    }
  }

  /**
   *
   * Quit and close stream.
   */
  public void disconnect() throws IOException, InterruptedException {
    // With no control socket (never connected, or already shut down) there is nothing to quit.
    if( cSoc == null ) return;

    // The finally block closes and clears the socket even if QUIT throws. The echo is told about
    // the disconnect only when QUIT returned normally.
    try {
      sendCommand( QUIT, "QUIT" );
    } finally {
      if( cSoc != null ) cSoc.close();
      shutdown();
    }
    if( echo != null ) echo.disconnect();
   }

  /**
   *
   * Retrieve file from host.
   * 
   */
  public void get( String fromFile ) throws IOException, InterruptedException {
    get( null, fromFile );
  }

  /**
   *
   * Retrieve file from host.
   * 
   */
  public void get( String fromFile, String toFile ) throws IOException, InterruptedException {
    // Calls to get run in this order: PORT through getServerSocket, then RETR, accept the data
    // connection, copy the data, then read the completion reply.
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    // The one-argument get passes null here, so the local file name is also used as the remote
    // name.
    if( fromFile == null )
      fromFile = toFile;
    
    // The transfer reply has to be preliminary (pending) before the server will connect back; any
    // other reply aborts the transfer.
    sendCommand( RETR, "RETR " + fromFile.replace( '\\', '/' ) );

    if( !RETR.isPending() ) {
      ss.close();
      throw new IOException( "FTP: RETR failed: " + RETR.getLast() );
    }

    // accept waits at most soTimeout milliseconds. A timeout arrives as an InterruptedIOException
    // and is turned into a plain IOException after the listener is closed.
    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "get(\"" + fromFile + "\") is aborted." );
    }
    // Only one data connection is expected, so the listener is closed once it has one.
    ss.close();
    
    // sendData closes both streams. After that the server's completion reply (226/250) is read, so
    // the next command does not take it as its own reply.
    sendData( s.getInputStream(), new FileOutputStream( toFile ));
    readResponse( RETR );
  }

  public FTPEcho getEcho() {
    return echo;
  }

  public int getFTPTimeout() {
    // Integer division: a timeout of 5500 ms reports 5 seconds.
    return soTimeout / 1000;
  }

  public String getHost() {
    return host;
  }

  /**
   *
   * Return date for last modification of named file.
   * 
   */

  public long getLastModified( String fileName ) throws IOException, InterruptedException {
    int i;

    // Uses the same PORT, LIST, accept sequence as get. The listing text is parsed here, not the
    // MDTM command.
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    sendCommand( LIST, "LIST " + fileName.replace( '\\', '/' ));

    if( !LIST.isPending() ) {
      ss.close();
      throw new IOException( "FTP: LIST failed: " + LIST.getLast() );
    }

    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "getLastModified(\"" + fileName + "\") is aborted." );
    }
    ss.close();

    long fileDate = 0;

    StringBuffer sb = new StringBuffer();
    String[] pts;
    InputStream inp = s.getInputStream();
    int aByte;

    while ((aByte = inp.read()) != -1 ) sb.append((char)aByte);
    inp.close();
    readResponse( LIST );

    // Parse Date information 
    // drwxr-xr-x   2 user01 ftpusers 512 Jun 27 11:21 test1

    pts = StringUtil.strtok(sb.toString());

    // The date starts after the first run of numeric tokens from index 3.

    boolean sawNum = false;
    // dEnd stops before the last token, which is taken to be the file name. Starting at 3 skips
    // the mode, link count and owner.
    int dBeg=3, dEnd = pts.length-1;

    // For the example, index 3 ("ftpusers") is not numeric and is skipped, index 4 ("512") sets
    // sawNum, and index 5 ("Jun") breaks, so the date covers indexes 5 to 7. If there is no break,
    // i ends at dEnd and the range is empty.
    for( i = dBeg; i < dEnd; i++ ) {
      if( Character.isDigit( pts[i].charAt(0) )) {
        sawNum = true;
      } else if( sawNum ) break;
    }

    // Any exception, such as a parse error inside _getStamp or an index outside a short listing,
    // is logged and gives 0.
    try {
      fileDate = getStamp( pts, i, dEnd );
    } catch( Throwable t ) {
      App.logException( t );
      fileDate = 0;
    }
    // Negative results are clamped, so callers get either 0 or a time in milliseconds.
    if( fileDate < 0 ) fileDate = 0; 

    return fileDate;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Create a ServerSocket
   */
  public ServerSocket getServerSocket()
    throws IOException, InterruptedException {

    // Port 0 lets the system choose a free port; the backlog of 1 matches the single data
    // connection expected.
    ServerSocket ss = new ServerSocket( 0, 1 );
    ss.setSoTimeout( soTimeout );

    InetAddress myAddress;

    // Find out address:
    if( localhostname != null ) myAddress = InetAddress.getByName( localhostname );
    else myAddress = InetAddress.getLocalHost();

    // Builds "PORT h1,h2,h3,h4,p1,p2" with one decimal number per byte. The & 0xff turns Java's
    // signed bytes into 0-255, so a byte of -64 is sent as 192.
    byte[] myaddressArray = myAddress.getAddress();
    String address = "PORT ";
    int i;

    for( i = 0; i < myaddressArray.length ;i++ )
      address += ((int)myaddressArray[i] & 0xff) + ",";
    // The port is split into a high and a low byte: port 50000 gives 50000>>>8 = 195 and 50000 &
    // 0xff = 80, sent as "195,80" (195*256+80 = 50000).
    address += ((ss.getLocalPort() >>> 8) & 0xff) + "," +
                (ss.getLocalPort() & 0xff);;
    sendCommand( PORT, address );

    // On a refused PORT the listener is closed here, because callers never receive it.
    if( !PORT.success() ) {
      ss.close();
      throw new IOException( "FTP: PORT failed: " + PORT.getLast() );
    }

    // Callers must send their transfer command and then accept on this socket; it also carries
    // soTimeout.
    return ss;
  }

  /**
   *
   * Return size of named file.
   * 
   */
  public long getSize( String fileName ) throws IOException, InterruptedException {
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    sendCommand( LIST, "LIST " + fileName.replace( '\\', '/' ));

    if( !LIST.isPending() ) {
      ss.close();
      throw new IOException( "FTP: LIST failed: " + LIST.getLast() );
    }

    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "getSize(\"" + fileName + "\") is aborted." );
    }
    ss.close();

    StringBuffer sb = new StringBuffer();
    String pts = "";
    long fileSize = -1;
    InputStream inp = s.getInputStream();
    int aByte;

    while ((aByte = inp.read()) != -1 ) sb.append((char)aByte);

    // count is the number of space runs seen so far. Digits count toward the size only after three
    // runs, that is from the fourth field on.
    int count=0;
    boolean startRecord = false;

    // Find out the file size
    for( int i = 1; i < sb.length()-1; i++ ) {
      if( sb.charAt(i)==' ' && sb.charAt(i-1)!=' ' ) count++;

      else if( Character.isDigit( sb.charAt(i) ) &&
               (count >= 3) && (startRecord == false) ) {
        pts += sb.charAt(i);

        // A digit followed by a space ends a candidate number; what comes next decides whether it
        // is kept or replaced.
        if( sb.charAt(i+1) == ' ') startRecord = true;
      } else if( startRecord && Character.isDigit(sb.charAt(i))) {
        startRecord = false;
        pts = String.valueOf(sb.charAt(i));
      } else if( startRecord && Character.isLetter(sb.charAt(i)) ) {
        break;
      }
    }

    // No digits found means no listing line for the name; the -1 left in fileSize then becomes the
    // exception below.
    if( pts.length() != 0 ) fileSize = Long.parseLong( pts );

    // The data stream is closed and the LIST completion reply consumed before the size check, so
    // the control connection stays in step even when the file is missing.
    inp.close();
    readResponse( LIST );

    if( fileSize < 0 ) 
      throw new IOException( "No such file: " + fileName );

    return fileSize;
  }

  /**
   * Returns the time in milliseconds for date tokens pts[beg..end-1], or a negative code: -1 for a
   * token with a '.', -2 for a year from 100 to 1899, -3 for an unknown word, -4 when no day or
   * four-digit year came after a month. For "Jun 27 11:21", Jun sets month 5, 27 sets the date and
   * sawNum, and 11:21 sets hour and minute.
   */
  long _getStamp( String[] pts, int beg, int end ) {
    int ih;
    Calendar cal = Calendar.getInstance();
    int currentYear = cal.get( Calendar.YEAR );
    int currentMonth = cal.get( Calendar.MONTH );
    // Clearing leaves only fields set from the tokens. A listing without a year keeps the current
    // year set on the next line.
    cal.clear();
    cal.set( Calendar.YEAR, currentYear );
    boolean sawNum = false;
    boolean sawMonth = false;
    boolean sawTime = false;
    int minnet;
    int houre;

    for( int i = beg; i < end ;i++ ) {
      if( Character.isDigit( pts[i].charAt( 0 ))) {
        int dp = pts[i].indexOf( '.' );
        if( dp >= 0 ) return -1;

        ih = pts[i].indexOf( ':' );
        if( ih >= 0 ) {
          houre  = Integer.parseInt( pts[i].substring( 0, ih ));
          minnet = Integer.parseInt( pts[i].substring( ih+1 ));
          cal.set( Calendar.HOUR, houre );
          cal.set( Calendar.MINUTE, minnet );
          sawTime = true;
        } else if( sawMonth ) {
          int dayOfMonth = Integer.parseInt( pts[i] );

          // A number of 1900 or more after a month is a year, as in "Jun 27 2003", where no time
          // is shown.
          if( dayOfMonth >= 1900 ) cal.set( Calendar.YEAR, dayOfMonth );
          else cal.set( Calendar.DATE, dayOfMonth );
          sawMonth = false;
          sawNum = true;
        } else {
          int year = Integer.parseInt( pts[i] );

          // A number that does not follow a month and has no colon is read as a year; two-digit
          // values are put in the 1900s.
          if( year < 100 ) cal.set( Calendar.YEAR, year + 1900 );
          else if( year < 1900 ) return -2;
          else cal.set( Calendar.YEAR, year );
        }
      } else {
        if( pts[i].equalsIgnoreCase( "Jan" )) cal.set( Calendar.MONTH, 0 );
        else if( pts[i].equalsIgnoreCase( "Feb" )) cal.set( Calendar.MONTH, 1 );
        else if( pts[i].equalsIgnoreCase( "Mar" )) cal.set( Calendar.MONTH, 2 );
        else if( pts[i].equalsIgnoreCase( "Apr" )) cal.set( Calendar.MONTH, 3 );
        else if( pts[i].equalsIgnoreCase( "May" )) cal.set( Calendar.MONTH, 4 );
        else if( pts[i].equalsIgnoreCase( "Jun" )) cal.set( Calendar.MONTH, 5 );
        else if( pts[i].equalsIgnoreCase( "Jul" )) cal.set( Calendar.MONTH, 6 );
        else if( pts[i].equalsIgnoreCase( "Aug" )) cal.set( Calendar.MONTH, 7 );
        else if( pts[i].equalsIgnoreCase( "Sep" )) cal.set( Calendar.MONTH, 8 );
        else if( pts[i].equalsIgnoreCase( "Oct" )) cal.set( Calendar.MONTH, 9 );
        else if( pts[i].equalsIgnoreCase( "Nov" )) cal.set( Calendar.MONTH, 10 );
        else if( pts[i].equalsIgnoreCase( "Dec" )) cal.set( Calendar.MONTH, 11 );
        else return -3;
        // Each month word has to be followed by a number for sawNum to be set again, so a trailing
        // month gives -4.
        sawMonth = true;
        sawNum = false;
      }
    }
    if( !sawNum ) return -4;
    // Listings with a time instead of a year refer to roughly the last six months. A month later
    // than the current one, such as Dec listed in March, must be from last year.
    if( sawTime && cal.get( Calendar.MONTH ) > currentMonth ) cal.add( Calendar.YEAR, -1 );

    long stamp = cal.getTime().getTime();

    if( debugGetStamp ) {
      StringBuffer sb = new StringBuffer();

      for( int i = beg; i < end ;i++ ) sb.append( pts[i] + " " );
      DateFormat formatter = new SimpleDateFormat();

      System.out.println( "" + sb + "--> " + stamp + 
          " (" + formatter.format( cal.getTime() ) +  ")" );
    }

    return stamp;
  }

  /**
   * Wraps _getStamp. Negative codes are reported through App.firewall and replaced by 0;
   * exceptions from _getStamp are not caught here.
   */
  long getStamp( String[] pts, int beg, int end ) {
    // Report unparsable dates with the date tokens bracketed.
    int i;

    // Non-negative stamps pass through unchanged.
    long stamp = _getStamp( pts, beg, end );
    if( stamp >= 0 ) return stamp;

    // Rebuilds the whole listing with the date tokens bracketed, for example "drwxr-xr-x 2 user01
    // ftpusers 512 [Jun 27 11:21] test1".
    StringBuffer sb = new StringBuffer();

    for( i = 0; i < beg; i++ ) {
      sb.append( pts[i] + " " );
    }

    sb.append( "[" );

    for( ; i < end; i++ ) {
      if( i+1 == end ) sb.append( pts[i] );
      else sb.append( pts[i] + " " );
    }

    sb.append( "] " );

    for( ; i < pts.length; i++ ) {
      sb.append( pts[i] + " " );
    }
    App.firewall( "Unexpected ftp date (" + stamp + "): " + sb );

    return 0;
  }

  public String getUser() { 
    return user;
  }

  /**
   *
   * List files in current root directory.
   */
  public Vector list() throws IOException, InterruptedException {
    // With null, NLST is sent without an argument, which lists the server's current directory.
    return( list( null ));
  }

  /**
   *
   * List files in remote directory matching specified file template (can
   * include shell wildcards, e.g. "*").
   */
  public Vector list( String fileTemplate ) throws IOException, InterruptedException {
    // Sends NLST, accepts the data connection and splits the stream into names at each '\n',
    // skipping '\r'. Only names ended by a newline are added, and empty lines become empty
    // strings.
    String currFile = "";
    int aByte;
    Vector theVec = new Vector();
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    if( fileTemplate == null )
      sendCommand( NLST, "NLST" );
    else
      sendCommand( NLST, "NLST " + fileTemplate );

    if( !NLST.isPending() ) {
      ss.close();
      throw new IOException( "FTP: NLST failed: " + NLST.getLast() );
    }
  
    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "list(\"" + fileTemplate + "\") is aborted." );
    }
    ss.close();
 
    InputStream inp = s.getInputStream();
    // Each byte is cast to one char, so names are built byte by byte with no charset decoding.
    while ((aByte = inp.read()) != -1 ) {
      if((char)aByte == '\n' ) {
        theVec.addElement( currFile );
        currFile = "";
      } else if(!((char)aByte == '\r' )) // skip CR
        currFile += (char)aByte;
    }
    inp.close();

    // Fix up for command-line "-F" switch -- strip off the "*" that NLST 
    // marks executable files with, and don't show directories ["."/".."].
    if( "-F".equals( fileTemplate )) {
      Vector cleanedVector = new Vector();
      for( int i = 0; i < theVec.size(); i++ ) {
        String value = (String)theVec.elementAt( i );
        if( value.equals( "" ) 
            || value.equals( "." ) 
            || value.equals( ".." )) continue;
        else if( value.charAt( value.length()-1 ) == '*' ) {
          cleanedVector.addElement( value.substring( 0, value.length()-1 ));
        } else if( value.charAt( value.length()-1 ) == '@' ) {
          if( skipLinks == false ) 
            cleanedVector.addElement( value.substring( 0, value.length()-1 ));
        } else cleanedVector.addElement( value );
      }
      theVec = cleanedVector;
      cleanedVector = null;
    }
    
    // The completion reply is read only after the data stream is fully read and closed.
    readResponse( NLST );

    return theVec;
  }

  /**
   *
   * Make directory.
   */
  public boolean mkdir( String dirName ) throws InterruptedException {
    // Only one level is created per call; mkdirs splits paths and calls this for each part.
    if (dirName.indexOf('/') >= 0 || dirName.indexOf('\\') >= 0)
      throw new IllegalArgumentException();

    try {
      sendCommand( MKD, "MKD " + dirName.replace( '\\', '/' ));
      return MKD.success();
    } catch( IOException e ) {
      App.logException( e );
    }
    return false;
  }

  /**
   *
   * Make all directories in path (include / for Unix; \ for Windows)
   */
  public boolean mkdirs( String path ) throws InterruptedException {
    // An empty first token is taken as a leading separator, so the walk starts at "/".
    String[] pts = StringUtil.strtok2( path, "/\\" );
    int pt;
 
    // For "/a/b": chdir to "/", then for "a" try a quiet CWD, and if that fails, MKD a and CWD
    // into it; the same for "b". On success the working directory is left at the last part; any
    // failure returns false, leaving it part way.
    for( pt = 0; pt < pts.length; pt++ ) {
      if( pt == 0 && pts[0].length() == 0 ) {
        if( !chdir( "/" )) return false;
      } else if( pts[pt].equals(".") ) {
        ;
      } else if( chdir( pts[pt], true ) ) {
        ;
      } else if( pts[pt].equals( ".." ) || mkdir( pts[pt] )) {
        if( !chdir( pts[pt] )) return false;
      } else return false;
    }        
    return true;
  }

  /**
   *
   * Open an InputStream for the named file.
   * This stream is unprotected in the sense that the caller needs to
   * insure that once he has finished with it, it should be closed,
   * and closeInputStream() called.
   */
  public InputStream openDangerousInputStream( String fileName ) 
    throws IOException, InterruptedException {

    // Same setup as get, but the raw data stream is returned. The RETR completion reply stays
    // unread until closeInputStream, so no other command may be sent while the stream is open.
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    sendCommand( RETR, "RETR " + fileName.replace( '\\', '/' ));

    if( !RETR.isPending() ) {
      ss.close();
      throw new IOException( "FTP: RETR failed: " + RETR.getLast() );
    }

    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "Cannot open InputStream for \"" + fileName + "\"." );
    }
    ss.close();

    return( s.getInputStream() );
  }

  /**
   *
   * Open and OutputStream for the named file.
   * This should be done only after closeInputStream() has been 
   * called on the InputStream.
   * This stream is unprotected in the sense that the caller needs to
   * insure that once he has finished with it, it should be closed,
   * and closeOutputStream() called.
   */
  public OutputStream openDangerousOutputStream( String fileName ) 
    throws IOException, InterruptedException {
    fileName.replace( '\\', '/' );
    // Same setup as put, but the data stream is handed to the caller. Closing it tells the server
    // the upload is complete; only then can closeOutputStream read the final reply.
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    sendCommand( STOR, "STOR " + fileName.replace( '\\', '/' ));

    if( !STOR.isPending() ) {
      ss.close();
      throw new IOException( "FTP: STOR failed: " + STOR.getLast() );
    }

    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "Cannot open OutputStream for \"" + fileName + "\"." );
    }
    ss.close();

    return s.getOutputStream();
  }

  /**
   * 
   * Called when an InputStream has been opened and used and then closed.
   */
  public boolean closeInputStream() throws IOException, InterruptedException {
    // Reads the RETR completion reply that openDangerousInputStream left pending. If called before
    // the stream is closed, it can block waiting for the server.
    readResponse( RETR );
    return RETR.success();
  }

  /**
   *
   * Called when an OutputStream has been opened and used and then closed.
   */
  public boolean closeOutputStream() throws IOException, InterruptedException {
    // Reads the STOR completion reply left pending by openDangerousOutputStream.
    readResponse( STOR );
    return STOR.success();
  }

  /**
   * Put an InputStream up on the server.
   *
   */
  public boolean put( InputStream in, String toFile ) throws IOException, InterruptedException {

    // Calls to put run in this order: PORT, STOR, accept, copy, then read the completion reply.
    // The given stream is closed by sendData.
    ServerSocket ss = getServerSocket();
    Socket s;
    ss.setSoTimeout( soTimeout );

    sendCommand( STOR, "STOR " + toFile.replace( '\\', '/' ));

    if( !STOR.isPending() ) {
      ss.close();
      throw new IOException( "FTP: STOR failed: " + STOR.getLast() );
    }

    try {
      s = ss.accept();
    }
    catch( InterruptedIOException e ) {
      ss.close();
      throw new IOException( "put(\"" + toFile + "\") is aborted" );
    }
    ss.close();

    // sendData closes the data socket's output stream, which ends the upload for the server.
    sendData( in, s.getOutputStream());
    readResponse( STOR );

    return STOR.success();
  }

  /**
   *
   * Get name of current working directory.
   */
  public boolean pwd() throws InterruptedException {
    // Only success is returned; the directory name itself is in the reply text kept in
    // lastResponse.
    try   { 
      sendCommand( PWD, "PWD" ); 
      return PWD.success();
    } catch( IOException e ) {
      App.logException( e );
    }
    return false;
  }

  /**
   * Reads reply lines until a final one. A line is final when it starts with a digit and its first
   * space comes before any dash, such as "220 Ready". Lines like "220-Welcome", or lines not
   * starting with a digit, mark a multi-line reply, so reading continues. Only the code of the
   * final line is passed to the sequence's find.
   */
  private void readResponse( FTPReplySequence r )
    throws IOException, InterruptedException {

    int aByte;
    int beg, end;

    boolean gettingMore;

    do {
      gettingMore = false;
      lastResponse.setLength( 0 );

      // Reads one line up to '\n'. The '\r' before it stays in lastResponse, but parsing stops at
      // the first space.
      while (true) {
        try {
          // Poll: wait a while for data to arrive.
          aByte = in.read();
        } catch( InterruptedIOException e ) {
          // A 100 ms read timeout is not an error; -2 marks "no byte yet" so the loop can check
          // for interruption and poll again.
          aByte = -2;
        }

        if( aByte == -1 ) throw new IOException( "FTP connection closed by server" );
        if( aByte == '\n' ) break;
        if( aByte >= 0 ) lastResponse.append( (char)aByte );

        // This is how a blocked wait for the server is cancelled: interrupting the thread ends the
        // read within about one timeout.
        if( Thread.currentThread().isInterrupted() ) {
          throw new InterruptedException();
        }
      }
      if( echo != null ) echo.output( lastResponse.toString() );

      if( lastResponse.length() == 0 ||
          !Character.isDigit( lastResponse.charAt( 0 ))) {
        gettingMore = true;
        continue;
      }

      int space = StringUtil.indexOf( lastResponse, ' ' );
      int dash  = StringUtil.indexOf( lastResponse, '-' );

      // "250 file-name" keeps 250 as final, because its dash comes after the space. "230-" has its
      // dash first and is treated as a continuation line.
      if( dash >= 0 && ( dash < space || space < 0 )) {
        space = dash;
        gettingMore = true;
      }

      if( !gettingMore ) {
        String sCode;
        // With no space, as in a bare "200", the whole line is parsed as the code.
        if( space > 0 ) sCode = StringUtil.substring( lastResponse, 0, space );
        else sCode = lastResponse.toString();
        try {
          int code = Integer.parseInt( sCode );
          r.find( code );
          // Error codes are still passed to the sequence before the message; suppression only
          // hides the message.
          if( code >= 500 && suppressErrors == false ) { 
            App.showMessage( "FTP Error: " + lastResponse );
          }

          // If the response code is 421,
          // close the connection.

          if( code == FTP_CLOSED ) {
            App.showMessage( "FTP connection closed by server" );
            if( echo != null ) echo.disconnect();
            cSoc.close();
            shutdown();
            throw new IOException( "FTP connection closed by server" );
          }
        } catch(NumberFormatException nf) {
          App.logException( nf );
        }
      }
    } while( gettingMore );
  }

  /**
   *
   * Remove file.
   */
  public boolean rm( String fileName ) throws InterruptedException {
    // Failures, including IOExceptions, give false rather than an exception.
    try {
      sendCommand( DELE, "DELE " + fileName.replace( '\\', '/' ));
      return DELE.success();
    } catch( IOException e ) {
      App.logException( e );
    }
    return false;
  }

  /**
   *
   * Remove directory.
   */
  public boolean rmdir( String dirName ) throws InterruptedException {

    try { 
      sendCommand( RMD, "RMD " + dirName.replace( '\\', '/' )); 
      return RMD.success();
    } catch( IOException e ) {
      App.logException( e );
    }
    return false;
  }

  public void sendCommand( FTPReplySequence r, String commandString ) 
    throws IOException, InterruptedException {

    // Resetting first ensures that the success and getLast checks describe this command, not an
    // earlier use of the same sequence.
    r.reset();

    if( echo != null ) {
      if( scramble ) {
        StringBuffer sb = new StringBuffer( commandString );
        // Starting at index 4 keeps the four-letter command visible: "PASS secret" is echoed as
        // "PASS ******".
        for( int i = 4; i < sb.length(); i++ ) {
          if( !Character.isWhitespace( sb.charAt(i) )) {
            sb.setCharAt( i, '*' );
          }
        } 
        echo.output( sb.toString() );
      } else {
        echo.output( commandString );
      }
    }
    // FTP commands end with CRLF. The reply is read right away, so each call waits for the
    // server's answer before returning.
    writeToSocket( commandString + "\r\n" );
    readResponse( r );
  }

  private void sendData( InputStream DataIn, OutputStream DataOut )
    throws IOException {

    // Copies one byte at a time until end of stream, then closes both streams. Each stream is set
    // to null once closed so the catch block does not close it again.
    try {
      int ByteValue;
      while( (ByteValue = DataIn.read()) != -1 )
        DataOut.write( (byte)ByteValue );
      DataOut.close();
      DataOut = null;
      DataIn.close();
      DataIn = null;
    }
    catch( IOException e ) {
      if( DataIn  != null ) DataIn.close();
      if( DataOut != null ) DataOut.close();
      throw e;
    }
  }

  /**
   *
   * Set ASCII (text) file transfer mode.
   */
   public boolean setASCII() throws InterruptedException {
    // When already in ASCII mode this returns true without asking the server. The flag changes
    // only when TYPE succeeds.
    if( !ASCIIMode ) {
      try {
        sendCommand( TYPE, "TYPE a" );
        if( TYPE.success() ) ASCIIMode = true;
        return( TYPE.success() );
      } catch( IOException e ) {
        App.logException( e );
      }
      return false;
    }
    return true;
  }

  /**
   *
   * Set binary file transfer mode.
   */
  public boolean setBinary() throws InterruptedException {
    // "TYPE i" is image (binary) type; as with setASCII, no command is sent when the flag already
    // shows binary mode.
    if( ASCIIMode ) {
      try {
        sendCommand( TYPE, "TYPE i" );
        if( TYPE.success() ) ASCIIMode = false;
        return( TYPE.success() );
      } catch( IOException e ) {
        App.logException( e );
      }
      return false;
    }
    return true;
  }

  public void setEcho( FTPEcho echo ) {
    this.echo = echo;
  }

  public void setFTPTimeout( int secs ) {
    // Seconds to milliseconds; getServerSocket and the transfer methods read the new value on
    // their next call.
    soTimeout = secs * 1000;
  }

  public void setPassword( String password ) {
    this.password = password;
  }

  public void setUser( String user ) {
    this.user = user;
  }

  /**
   * Reset all I/O streams to null.
   *
   */
  private void shutdown() {
    // Only clears references; callers close cSoc before calling this.
    cSoc = null;
    in   = null;
    out  = null;
  }

  /**
   * Allows a restriction on error messages until restored
   * to previous level.
   *
   * @return previous value of this flag
   * true -> suppress error messages
   */
  public boolean shutup( boolean suppressThem ) {
    // Returning the old value lets a caller restore it, as chdir does in quiet mode.
    boolean old = suppressErrors;
    suppressErrors = suppressThem;
    return old;
  }

  /**
   * Test FTP connection.
   * 
   */
  public void start() throws IOException, InterruptedException {
    // Checks that a data listener can be opened and that the server accepts the PORT command for
    // it; no data connection is made.
    ServerSocket ss = getServerSocket();
    ss.setSoTimeout( soTimeout );
    ss.close();
  }

  /**
   * Actually write data to the socket.
   *
   */
  public void writeToSocket( String s ) throws IOException {
    // Writes nothing when out is null, as after shutdown. getBytes uses the platform default
    // charset.
    if( out != null ) {
      byte[] buf = s.getBytes();
      out.write( buf );
      out.flush();
    }
  }
  
}
