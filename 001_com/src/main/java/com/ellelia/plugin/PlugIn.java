/*
 * Base class for application plug-ins, with static helpers that load plug-ins from jar files and
 * save and restore them in a stream. loadPlugIns scans a jar, creates an instance of each PlugIn
 * subclass it finds and records every loaded class in a shared cache keyed by name, which
 * loadPlugInClass and lookupClass read. writeOn stores the jar file, the class name and a body
 * from writeExternal with its length in front. readFrom loads the class again, creates a new
 * instance and passes the body to readExternal; if the class cannot be created it skips the body,
 * so the stream stays lined up for the next plug-in. The manager calls startUp, then connect, and
 * calls shutDown on exit or removal.
 */
package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.file.Pathname;
import com.ellelia.gui.Console;
import com.ellelia.util.JarClassLoader;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class PlugIn
{
	/**
	 * Maps fully qualified class names to classes. Entries are never removed, so a name always
	 * returns the first class loaded under it, whichever jar that class came from.
	 */
	protected static Hashtable classCache = new Hashtable();
	
	private static final int version = 1;
	/**
	 * Resolved on first use inside isPlugInClass.
	 */
	static Class plugInClass;
	
	static Class classForName( String s )
	{
		try
		{
			return Class.forName( s );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	protected boolean hasConfig = false;
	protected boolean isLocked = false;
	protected transient App app;
	protected File jarFile = null;
	
	protected PlugIn()
	{
	}
	
	public void configure()
	{
	}
	
	public void connect( Console console )
	{
	}
	
	public App getApp()
	{
		return app;
	}
	
	File getJarFile()
	{
		return jarFile;
	}
	
	public boolean getLocked()
	{
		return isLocked;
	}
	
	public final String getName()
	{
		// Strips the package part: "com.x.FooPlugIn" gives "FooPlugIn", and a class in the default
		// package is returned whole.
		String s = getClass().getName();
		int i = s.lastIndexOf( '.' );
		if ( i == -1 )
		{
			return s;
		}
		else
		{
			return s.substring( i + 1 );
		}
	}
	
	public abstract String getPrettyName();
	
	public abstract int getVersion();
	
	public boolean hasConfigure()
	{
		return hasConfig;
	}
	
	public static boolean isPlugInClass( Class class1 )
	{
		// Walks up the superclass chain and returns true for PlugIn itself or any subclass. It
		// returns false for null or once the chain runs out.
		while ( class1 != null ) 
		{
			if ( class1 == ( plugInClass != null ? plugInClass : ( plugInClass = classForName( "com.ellelia.plugin.PlugIn" ) ) ) )
			{
				return true;
			}
			class1 = class1.getSuperclass();
		}
		return false;
	}
	
	protected static Class loadPlugInClass( File file, String s )
			throws ClassNotFoundException, IOException
	{
		Class class1 = ( Class ) classCache.get( s );
		if ( class1 != null )
		{
			return class1;
		}
		Class class2;
		if ( file != null )
		{
			// A new loader is created for the jar on each cache miss; without a jar the class is
			// resolved with Class.forName.
			class2 = ( new JarClassLoader( file ) ).loadClass( s, true );
		}
		else
		{
			class2 = Class.forName( s );
		}
		classCache.put( s, class2 );
		return class2;
	}
	
	public static PlugInSet loadPlugIns( File file, PlugInSet plugininset )
			throws ClassNotFoundException, IOException, IllegalAccessException,
			InstantiationException
	{
		PlugInSet plugininset1 = new PlugInSet();
		ZipFile zipfile = new ZipFile( file );
		JarClassLoader jarclassloader = new JarClassLoader( zipfile );
		for ( Enumeration enumeration = zipfile.entries(); enumeration
				.hasMoreElements(); )
		{
			ZipEntry zipentry = ( ZipEntry ) enumeration.nextElement();
			String s = Pathname.toClassName( zipentry.getName() );
			// Skips entries that have no class name and classes whose name is already in the given
			// set, so plug-ins that are already loaded are not created twice.
			if ( s != null && ( plugininset == null || !plugininset.containsPlugIn( s ) ) )
			{
				try
				{
					Class class1 = jarclassloader.loadClass( s, zipentry, true );
					// Every class in the jar goes into the cache, not only plug-ins, so
					// lookupClass can find helper classes too.
					classCache.put( s, class1 );
					if ( isPlugInClass( class1 ) )
					{
						PlugIn plugin1 = ( PlugIn ) class1.newInstance();
						plugin1.setJarFile( file );
						plugininset1.addPlugIn( plugin1 );
					}
				}
				catch ( ClassFormatError classformaterror )
				{
					// A malformed or unresolvable class stops the whole jar with an IOException
					// after the message. Plug-ins found in earlier entries are lost along with the
					// partial set.
					App.showMessage( "Loading " + file + ": " + classformaterror.toString() );
					throw new IOException();
				}
				catch ( NoClassDefFoundError noclassdeffounderror )
				{
					App.showMessage( "Loading " + file + ": " + noclassdeffounderror.toString() );
					throw new IOException();
				}
			}
		}
		return plugininset1;
	}
	
	public static Class lookupClass( String s )
			throws ClassNotFoundException
	{
		Class class1 = ( Class ) classCache.get( s );
		if ( class1 == null )
		{
			throw new ClassNotFoundException( s );
		}
		return class1;
	}
	
	protected void readExternal( ObjectInput objectinput )
			throws IOException, ClassNotFoundException
	{
		int i = objectinput.readInt();
		switch ( i )
		{
			case 1:
				return;
				
			default:
				throw new IOException();
		}
	}
	
	public static PlugIn readFrom( ObjectInput objectinput )
			throws IOException, ClassNotFoundException
	{
		int i = objectinput.readInt();
		switch ( i )
		{
			case 1:
				File file = ( File ) objectinput.readObject();
				String s = objectinput.readUTF();
				int j = objectinput.readInt();
				PlugIn plugin1;
				try
				{
					Class class1 = loadPlugInClass( file, s );
					// newInstance needs an accessible constructor with no arguments; if that
					// fails, one of the catches below handles it.
					plugin1 = ( PlugIn ) class1.newInstance();
				}
				catch ( ClassNotFoundException classnotfoundexception )
				{
					App.logException( classnotfoundexception );
					// Skipping the j body bytes leaves the stream at the next record, and
					// returning null tells the caller to drop this plug-in.
					objectinput.skip( j );
					return null;
				}
				catch ( IOException ioexception )
				{
					App.logException( ioexception );
					objectinput.skip( j );
					return null;
				}
				catch ( IllegalAccessException illegalaccessexception )
				{
					App.logException( illegalaccessexception );
					objectinput.skip( j );
					return null;
				}
				catch ( InstantiationException instantiationexception )
				{
					App.logException( instantiationexception );
					objectinput.skip( j );
					return null;
				}
				plugin1.setJarFile( file );
				byte bytes[] = new byte[ j ];
				objectinput.readFully( bytes );
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
						bytes );
				try
				{
					// The body is read through its own object stream over the copied bytes,
					// matching the separate ObjectOutputStream that writeOn used. A failure here
					// drops only this plug-in.
					plugin1.readExternal( new ObjectInputStream(
							bytearrayinputstream ) );
					return plugin1;
				}
				catch ( Exception exception )
				{
					App.logException( exception );
					return null;
				}
				
			default:
				throw new IOException();
		}
	}
	
	void setJarFile( File file )
	{
		jarFile = file;
	}
	
	public void shutDown( boolean flag )
	{
	}
	
	public void startUp( App app1, boolean flag )
	{
		app = app1;
	}
	
	public String toString()
	{
		return getPrettyName() + " (build " + Integer.toString( getVersion() ) + ")";
	}
	
	protected void verify1_2()
	{
		boolean flag = false;
		try
		{
			// For example, "1.8.0" gives 1 and 8 and passes because 8 >= 2; "11.0.2" passes
			// because 11 > 1; "17" passes because 17 > 1; "1.1.8" fails. A parse error also
			// fails, which throws PlugInNotCompatibleException.
			String parts[] = StringUtil.strtok( System.getProperty( "java.version" ), "." );
			if ( parts.length >= 1 )
			{
				int i = Integer.parseInt( parts[ 0 ] );
				int j = parts.length >= 2 ? Integer.parseInt( parts[ 1 ] ) : 0;
				if ( i > 1 || j >= 2 )
				{
					flag = true;
				}
				else
				{
					flag = false;
				}
			}
		}
		catch ( Exception e )
		{
			flag = false;
		}
		if ( !flag )
		{
			throw new PlugInNotCompatibleException( "Requires at least JDK 1.2" );
		}
		else
		{
			return;
		}
	}
	
	protected void writeExternal( ObjectOutput objectoutput )
			throws IOException
	{
		// Writes only the format number, which readExternal checks.
		objectoutput.writeInt( 1 );
	}
	
	public void writeOn( ObjectOutput objectoutput )
			throws IOException
	{
		objectoutput.writeInt( 1 );
		objectoutput.writeObject( jarFile );
		objectoutput.writeUTF( getClass().getName() );
		// The body goes into a buffer first so its byte count can be written ahead of it. flush
		// pushes the ObjectOutputStream's buffered data into the buffer before the size is read.
		PSByteArrayOutputStream psbytearrayoutputstream = new PSByteArrayOutputStream();
		ObjectOutputStream objectoutputstream = new ObjectOutputStream( psbytearrayoutputstream );
		writeExternal( objectoutputstream );
		objectoutputstream.flush();
		objectoutput.writeInt( psbytearrayoutputstream.size() );
		psbytearrayoutputstream.writeOn( objectoutput );
	}
}
