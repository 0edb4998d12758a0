/*
 * Holds one license password record (tool number, major and minor version, expiration date,
 * password text and machine code) and checks it through NativePassword, whose getPasswordInfo
 * returns null when it accepts the record. isValid tries candidate machine codes and keeps the
 * accepted one in machineCode, and writeExternal then saves it. readFrom is the only path through
 * the no-argument constructor: it opens a static gate, constructs, closes the gate and fills the
 * fields from a versioned stream. The stream holds version 3, then machine code, tool, major,
 * minor, date and password, and the older versions 1 and 2 can still be read.
 */
package com.ellelia.password;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Password
{
	private static boolean emptyConstructorOk = false;
	
  private static final int version = 3;
  
  public final static int WEBKING_LICENSE = 12;
  
  String date;
  String machineCode;
  int majorVersion;
  int minorVersion;
  String password;
  int tool;
  
  /**
   * Throws unless readFrom has opened the static gate, so an empty record can only come from
   * reading a stream.
   */
  public Password()
  {
  	if ( !emptyConstructorOk )
  	{
  		throw new UnreachableCodeException();
  	}
  	
    machineCode	= null;
  }
  
  public Password( int tool, int major, int minor )
  {
    this.tool = tool;
    majorVersion = major;
    minorVersion = minor;
    date = null;
    password = null;
    machineCode = null;
  }
  
  public String getExpiration()
  {
    return date;
  }
  
  public int getMajor()
  {
    return majorVersion;
  }
  
  public int getMinor()
  {
    return minorVersion;
  }
  
  public String getPassword()
  {
    return password;
  }
  
  /**
   * Joins the fields with a dot and spaces: major 5, minor 1, machine "M", date "D" and password
   * "P" give "5.1 M D P", and a null field shows up as "null".
   */
  public String getPasswordKey()
  {
    StringBuffer stringbuffer = new StringBuffer( String.valueOf( majorVersion ) );
    stringbuffer.append( "." ).append( minorVersion ).append( " " ).append(
        machineCode ).append( " " ).append( date ).append( " " ).append( password );
    return stringbuffer.toString();
  }
  
  public int getTool()
  {
    return tool;
  }
  
  /**
   * Both date and password must be set. The result is false when either is missing, when every
   * machine code fails, or when the native check throws.
   */
  public boolean isValid()
  {
    boolean flag = false;
    if ( date != null && password != null )
    {
      try
      {
        // With no machine code set, four candidates are tried in order and the first one accepted
        // stays in machineCode, so later checks and writeExternal use it.
        if ( machineCode == null )
        {
          // Try each kind of machine code until one validates the password
          machineCode = "UNI-deadbeef";
          if ( NativePassword.getPasswordInfo( this ) == null )
            return true;
          machineCode = NativePassword.getArch() + "-deadbeef";
          if ( NativePassword.getPasswordInfo( this ) == null )
            return true;
          machineCode = NativePassword.getNetworkID();
          if ( NativePassword.getPasswordInfo( this ) == null )
            return true;
          machineCode = NativePassword.getMachineID();
          if ( NativePassword.getPasswordInfo( this ) == null )
            return true;
          // If no candidate is accepted the code is reset to null, so the next call tries all four
          // again.
          machineCode = null;
        }
        else
        {
          return NativePassword.getPasswordInfo( this ) == null;
        }
      }
      catch ( Throwable e )
      {
        // Showing the message is guarded too, so a failure while reporting cannot escape isValid.
        try
        {
          App.showMessage( "Error checking password: " + e );
        }
        catch ( Throwable ignored )
        {
        }
      }
    }
    return flag;
  }
  
  public boolean matches( int i, int j, int k )
  {
    return i == tool && j == majorVersion && k == minorVersion;
  }
  
  protected void readExternal( ObjectInput objectinput )
      throws IOException, ClassNotFoundException
  {
    int i = objectinput.readInt();
    switch ( i )
    {
      // Version 3 only adds the machine code ahead of the version-2 fields, hence the deliberate
      // fall-through.
      case 3:
        machineCode = FileUtil.readUTF( objectinput );
        //fall through

      case 2:
        tool = objectinput.readInt();
        majorVersion = objectinput.readInt();
        minorVersion = objectinput.readInt();
        break;

      case 1:
        break;

      default:
        throw new IOException();
    }
    // Version 1 carries no tool or version numbers, so they default to tool 12 (the
    // WEBKING_LICENSE value) and version 1.0; versions 1 and 2 leave machineCode null.
    if ( i == 1 )
    {
      tool = 12;
      majorVersion = 1;
      minorVersion = 0;
    }
    date = FileUtil.readUTF( objectinput );
    password = FileUtil.readUTF( objectinput );
  }
  
  public static Password readFrom( ObjectInput objectinput )
      throws IOException, ClassNotFoundException
  {
  	// The gate is closed again right after construction, so any later direct call to the empty
  	// constructor still throws.
  	emptyConstructorOk = true;
    Password password1 = new Password();
    emptyConstructorOk = false;
    password1.readExternal( objectinput );
    return password1;
  }
  
  public void setExpiration( String s )
  {
    date = s;
  }
  
  public void setMachine( String s )
  {
    machineCode = s;
  }
  
  /**
   * Clearing the machine code makes the next isValid try every candidate code against the new
   * password.
   */
  public void setPassword( String s )
  {
    password = s;
    machineCode = null;
  }
  
  protected void writeExternal( ObjectOutput objectoutput )
      throws IOException
  {
    // Always writes the version-3 layout, in the order readExternal reads it back.
    objectoutput.writeInt( 3 );
    FileUtil.writeUTF( objectoutput, machineCode );
    objectoutput.writeInt( tool );
    objectoutput.writeInt( majorVersion );
    objectoutput.writeInt( minorVersion );
    FileUtil.writeUTF( objectoutput, date );
    FileUtil.writeUTF( objectoutput, password );
  }
  
  public final void writeOn( ObjectOutput objectoutput )
      throws IOException
  {
    writeExternal( objectoutput );
  }
}
