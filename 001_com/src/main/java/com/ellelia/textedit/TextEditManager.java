/*
 * Keeps edits in a Vector sorted by start offset, all tied to one file timestamp; add refuses any
 * edit whose timestamp differs from the one the list already holds. process makes a single forward
 * pass over the old file, copying the bytes before each edit, reading past the replaced span and
 * writing the replacement. Offsets therefore count bytes of the old file, and the edits are
 * applied in list order. writeExternal and readExternal save the timestamp, the count and each
 * edit in that order.
 */
package com.ellelia.textedit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/** Holds an ordered set of TextEdits for one file and applies them
  * to produce an updated copy of that file.
  */
public class TextEditManager {
   protected Vector edits;
   protected long lastModified;

   /**
    * Creates an empty edit list; the timestamp is set by the first add or by readExternal.
    */
   public TextEditManager() {
      edits = new Vector();
   }

   public TextEditManager( long lastModified ) {
      edits = new Vector();
      this.lastModified = lastModified;
   }

   /** Adds a TextEdit to this file, keeping the edits sorted by start offset.
     * @param range The TextEdit to be added.
     * @param modified The last modified date for the file corresponding
     * to this range.  The modified date is compared with this object's
     * modified date to make sure that they are the same.
     * @return true if the TextEdit has been added
     */
   public boolean add( TextEdit range, long modified ) {
      // The first edit sets the timestamp, so an empty manager accepts any timestamp, including
      // after flush or process.
      if ( edits.size() == 0 )
         lastModified = modified;
      else if ( modified != lastModified )
         return false;

      // Inserts before the first edit with a strictly greater start, so equal starts keep
      // insertion order: with starts 5, 10, 10 and 20, a new start of 10 goes to index 3.
      int i = 0;
      while ( i < edits.size() ) {
         TextEdit r = (TextEdit)edits.elementAt( i );
         if ( range.getStart() < r.getStart())
            break;
         i++;
      }

      edits.insertElementAt( range, i );
      return true;
   }

   /**
    * Passes low's start as pos, its length as delta and 0 as textLength. Every edit starting at or
    * after that start is shifted by low's length, low itself included if it is in the list. An
    * edit that starts earlier and ends past it is conflicted.
    */
   public void adjust( TextEdit low ) {
      Enumeration e = edits.elements ();
      int start = low.getStart ();
      int length = low.getLength ();
      while ( e.hasMoreElements ()) {
         TextEdit r = (TextEdit)e.nextElement ();
         r.adjust( start, length, 0 );
      }
   }

   /** Returns the edits in order of their start offsets. */
   public Enumeration elements() {
      return edits.elements();
   }

   public void flush() {
      // Keeps lastModified, though the next add overwrites it because the list is empty.
      edits.setSize( 0 );
   }

   /** Applies all edits to the original file, writes the result to
      * the updated file and empties the TextEditManager.
      * @param old Original file to be altered
      * @param updated File receiving the altered text
      */
   public void process( File old, File updated ) throws IOException {
      // The timestamp is checked before either file is opened, so a refused update leaves the
      // updated file untouched.
      if ( !updateCanProceed( old ))
         throw new IOException( old.toString() + " has been recently modified" );

      InputStream is = new FileInputStream( old );    //This is the text stream
      try {
      OutputStream os = new FileOutputStream( updated );
      try {
      // Bytes consumed from the old file so far. With an edit at 100, length 4 and "xy", bytes 0
      // to 99 are copied, 4 bytes are read and dropped, "xy" is written, and count reaches 104.
      int count = 0;
      Enumeration e = edits.elements();
      byte[] buf = new byte[ 1024 ];
      while ( e.hasMoreElements() ) {
         TextEdit range = (TextEdit)e.nextElement();
         // If a start lies before count, size is negative and nothing is copied for that edit.
         int size = range.getStart() - count;
         // Move from the old file to the new
         while ( size > 0 ) {
            int copySize = is.read( buf, 0, Math.min( size, buf.length ));
            // End of stream before an edit's start means the offsets run past the file.
            if ( copySize < 0 )
               throw new IOException( "File too short" );

            os.write( buf, 0, copySize );
            size -= copySize;
            count += copySize;
         }

         //Now skip the length indicated by the range
         size = range.getLength();
         while ( size > 0 ) {
            // The replaced span is read into the buffer and discarded, so count stays exact.
            int skipSize = is.read( buf, 0, Math.min( size, buf.length ));
            if ( skipSize < 0 )
               throw new IOException( "File too short" );
            //Do nothing, skipping this section
            size -= skipSize;
            count += skipSize;
         }
         //And write the replacement string, if necessary
         String replacement = range.getReplacement();
         if ( replacement != null )
            os.write( replacement.getBytes ());
      }
      //Dump the remainder of the old file, now nothing to be written or skipped.
      int size;
      // Copies the rest of the old file to end of stream.
      while (( size = is.read( buf )) >= 0 ) {
         os.write( buf, 0, size );
      } 
      } finally {
         os.close();
      }
      } finally {
         is.close();
      }
      // Edits are cleared only after both streams close; any exception leaves them in place.
      edits.removeAllElements();
   }

   public void readExternal( ObjectInput o ) throws IOException, ClassNotFoundException {
      lastModified = o.readLong ();
      int count = o.readInt ();
      while ( count > 0 ) {
         count--;
         // Appended in stream order without sorting; writeExternal writes them in the sorted order
         // they were held.
         edits.addElement( TextEdit.readFrom( o ));
      }
   }

   public void remove( TextEdit r ) {
      edits.removeElement( r );
   }

   public void removeElementAt( int i ) {
      edits.removeElementAt( i );
   }

   public int size() {
      return edits.size();
   }

   /** Returns true if the original file has not been modified since the
    *  creation of the TextEditManager.  Pure coincidence could make this 
    *  fail or succeed on false positive, depending on the user's file 
    *  save/restore scheme.
    */
   public boolean updateCanProceed( File old ) {
      // Needs exact equality of the modification time; any change, even to an earlier time,
      // refuses the update.
      return old.lastModified() == lastModified;
   }

   public void writeExternal( ObjectOutput o ) throws IOException {
      o.writeLong( lastModified );
      o.writeInt( edits.size());
      Enumeration e = edits.elements();
      while ( e.hasMoreElements () ) {
         TextEdit range = (TextEdit)e.nextElement ();
         range.writeOn( o );
      }
   }
}
