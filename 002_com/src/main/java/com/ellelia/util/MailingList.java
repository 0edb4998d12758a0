package com.ellelia.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of mail addresses.
 */
public class MailingList {

    /**
     *  Serialization format version.
     */
    private static final byte version = 1;

    /**
     * List of addresses.
     */
    Vector mailtos = new Vector();

    /**
     * Add this recepient address.
     */
    public void add( String mailto ) {
	    // Duplicates are skipped using equals, so addresses differing only in case are both kept.
	    if ( !mailtos.contains( mailto ) )
	        mailtos.addElement( mailto );
    }

    /**
     *  Get an enumeration of the list.
     */
    public Enumeration elements() {
	    // The enumeration reads the live Vector, so it sees later additions.
	    return mailtos.elements();
    }

    /**
     *  Read from a file.
     */
    public void readExternal( ObjectInput in ) throws IOException,
	    ClassNotFoundException {
	    int size;
	    // The leading byte is the format version, and only version 1 is accepted.
	    switch ( in.readByte() ) {
	        case 1:
	          size = in.readInt();
	          for ( int i = 0; i < size; i++ )
		        mailtos.addElement( in.readUTF() );
	        break;
          default:
            throw new IOException();
	    }
    }

    /**
     *  Construct a list from a file.
     */
    public static MailingList readFrom( ObjectInput in )
	    throws IOException, ClassNotFoundException {
        MailingList ml = new MailingList();
	    ml.readExternal( in );
	    return ml;
    }

    /**
     *  Get a count of the number of addresses.
     */
    public int size() {
	    return mailtos.size();
    }

    /**
     *  Write to a file.
     */
    public void writeExternal( ObjectOutput out ) throws IOException {
	    // The layout is the version byte, an int count, then one UTF string per address;
	    // readExternal must read the same order.
	    out.writeByte( version );
	    out.writeInt( mailtos.size() );
	    for ( int i = 0; i < mailtos.size(); i++ )
	        out.writeUTF( (String)mailtos.elementAt( i ) );
    }

    /**
     *  Write to a file.
     */
    public void writeOn( ObjectOutput out ) throws IOException {
	    writeExternal( out );
    }

}
