/*
 * Loads class bytes from the entries of a zip or jar archive, which is held open in jarFile. Both
 * loadClass overloads first reuse a class this loader has already defined, then ask the system
 * loader, and read bytes through loadClassData and call defineClass only when that fails. One
 * overload derives the entry from the class name; the other is given the entry directly.
 */
package com.ellelia.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class loader that loads classes from a jar file.
 */
public class JarClassLoader extends ClassLoader {

    /**
     * Stays open for the loader's whole lifetime; nothing in this class closes it.
     */
    protected ZipFile jarFile;

    public JarClassLoader( File file ) throws IOException {
	    this( new ZipFile( file ) );
    }

    public JarClassLoader( String filename ) throws IOException {
	    this( new File( filename ) );
    }

    public JarClassLoader( ZipFile file ) {
	    jarFile = file;
    }

    /**
     * Same lookup order as the two-argument version, but reads the given entry, whose path need
     * not match the name.
     */
    public synchronized Class loadClass( String name, ZipEntry entry, boolean resolve )
	    throws ClassNotFoundException {

	    Class   c = findLoadedClass( name );

	    if ( c == null ) {
	        try {
		        // A class on the system path therefore always wins over a same-named entry in the
		        // archive.
		        return findSystemClass( name );
	        } catch ( ClassNotFoundException e ) {
	            byte[]  classData = loadClassData( entry );
	            if ( classData != null )
		            c = defineClass( name, classData, 0, classData.length );
	        }
	    }

	    if ( c != null && resolve )
	        resolveClass( c );

	    return c;
    }

    public synchronized Class loadClass( String name, boolean resolve ) throws ClassNotFoundException {
	    Class   c = findLoadedClass( name );
	    if ( c == null ) {
	        try {
		        return findSystemClass( name );
	        } catch ( ClassNotFoundException e ) {
	            byte[]  classData = loadClassData( name );
	            if ( classData != null )
		            c = defineClass( name, classData, 0, classData.length );
	        }
	    }

	    if ( c != null && resolve )
	        resolveClass( c );

	    return c;
    }

    protected byte[] loadClassData( String name ) throws ClassNotFoundException {
	    // For example, "a.b.C" becomes "a/b/C.class".
	    String path = name.replace( '.', '/' ) + ".class";
	    ZipEntry e = jarFile.getEntry( path );
	    if ( e == null )
	        throw new ClassNotFoundException( name );
	    return loadClassData( e );
    }

    protected byte[] loadClassData( ZipEntry e ) throws ClassNotFoundException {
	    // An unknown size (-1) or a size of 0 throws before any read.
	    int     size     = (int)e.getSize();
	    int     total    = size;

	    if ( size <= 0 )
	        throw new ClassNotFoundException( e.getName() );

	    byte[]  buffer   = new byte[ size ];

	    InputStream is   = null;
	    try {
	        is   = jarFile.getInputStream( e );
	        while ( total > 0 ) {
		        // Each read fills from offset size - total: with size 100 and 60 bytes read first,
		        // the next read starts at offset 60 and asks for 40 bytes.
		        int     length = is.read( buffer, size - total, total );
		        total -= length;
		        if ( length < 0 ) {
		            if ( total > 0 )
			            throw new ClassNotFoundException( e.getName() );
		            break;
		        }
	        }
	    is.close();
        } catch ( IOException ex ) {
	        throw new ClassNotFoundException( e.getName() );
        } finally {
	        if ( is != null ) {
		        try {
		            is.close();
		        } catch ( IOException ex ) {
		        }
	        }
        }

	    return buffer;
    }
}
