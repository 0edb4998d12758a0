/*
 * Describes one change to a text as a start offset, the length of the replaced span and an
 * optional replacement string. adjust shifts the edit when another change lands before it, or
 * cancels it through conflict when the changes overlap. A cancelled edit has start -1 and length
 * 0. difference gives the net change in text length, and basicMessage and toString describe the
 * edit. writeExternal and readExternal move the three fields in a fixed order, and readFrom builds
 * a new edit from a stream.
 */
package com.ellelia.textedit;

import com.ellelia.file.FileUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TextEdit {
   protected int startOffset;
   protected int length;
   protected String replacement;

   /**
    * Leaves all fields at their defaults; readFrom fills them through readExternal.
    */
   TextEdit() {      
   }

   /** Creates a new TextEdit with no replacement (matching text
    * between start and end is deleted).  If startOffset and endOffset
    * are the same, this change is a pure insertion.
    */
   public TextEdit( int startOffset, int endOffset ) {
      this( startOffset, endOffset, null );
   }

   /** Creates a new TextEdit.
    * @param startOffset Start of existing text to change
    * @param endOffset One past the end of existing text to change
    * @param replacement Replacement text.  May be null if nothing is to be inserted
    */
   public TextEdit( int startOffset, int endOffset, String replacement ) {
      this.startOffset = startOffset;
      // Length is stored instead of the end, e.g. offsets 10 and 15 give length 5, and getEnd
      // rebuilds 15; the offsets are not checked against each other.
      this.length = endOffset - startOffset;
      this.replacement = replacement;
   }

   /** Called when two edits are consolidated.  This edit is the new one.  If the
    *  edits overlap, a conflict occurs, this modification is zeroed out.
    * @param pos The offset of the newly applied edit
    * @param delta The amount by which this edit's start is shifted
    * @param textLength The length of the text inserted by the newly applied edit
    */
   public void adjust( int pos, int delta, int textLength ) {
      // Take an edit at 10 with length 5. pos 4 and textLength 3 reach 7, which is at most 10, so
      // start becomes 10 plus delta. pos 8 and textLength 3 reach 11, past 10, so it conflicts.
      // pos 12 lies inside, since the end 15 is above 12, so it conflicts. pos 15 leaves the edit
      // untouched.
      if ( pos <= startOffset )
      {
         // Adjust the start of the edit to accommodate change
         if ( pos + textLength > startOffset ) {
            conflict();
         }
         else
         {
            startOffset += delta;
         }
      } 
      else if ( getEnd() > pos )
         conflict();
   }

   public String basicMessage() {
      // Length is tested first, so a zero-length edit is always described as an insertion, even
      // when replacement is null.
      if ( length == 0 )
         return "Insert \"" + replacement + "\"";
      else if ( replacement == null )
         return "Delete " + Integer.toString( length ) + " character" + (length == 1 ? "" : "s");
      else
         return "Replace " + Integer.toString( length ) + " character" + (length == 1 ? "" : "s") + " with \"" + replacement + "\"";
   }

   /** Change didn't apply (it overlaps) */
   private void conflict() {
      // The replacement is kept, so difference of a conflicted edit equals the replacement length.
      startOffset = -1;
      length = 0;
   }

   public int difference() {
      // Deleting 5 characters gives -5; replacing 5 with "abc" gives -2.
      if ( replacement == null ) 
         return -length;
      else
         return replacement.length() - length;
   }

   public int getEnd() {
      return startOffset + length;
   }
   
   public int getLength() {
      return length;
   }

   public String getReplacement() {
      return replacement;
   }
   
   public int getStart() {
      return startOffset;
   }

   public void readExternal( ObjectInput i ) throws IOException, ClassNotFoundException {
      startOffset = i.readInt();
      length = i.readInt();
      // Must read in the order writeExternal writes: start, length, then the string.
      replacement = FileUtil.readString( i );
   }
           
   public static TextEdit readFrom( ObjectInput i ) throws IOException, ClassNotFoundException {
      TextEdit te = new TextEdit();
      te.readExternal( i );
      return te;
   }
                   
   public String toString() {
      return basicMessage() + " at offset " + Integer.toString( startOffset );
   }

   public void writeExternal( ObjectOutput o ) throws IOException {
      o.writeInt( startOffset );
      o.writeInt( length );
      FileUtil.writeString( o, replacement );
   }
   
   /**
    * Final, so subclasses change the stream format only by overriding writeExternal.
    */
   public final void writeOn( ObjectOutput o ) throws IOException {
      this.writeExternal( o );
   }  
}
