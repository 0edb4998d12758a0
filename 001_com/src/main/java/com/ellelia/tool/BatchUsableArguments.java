/*
 * Wraps another BatchUsable and gives it its own argument list. contains, hasNestedItems and
 * iterate go to the child unchanged, and only getArguments answers from the wrapper.
 */
package com.ellelia.tool;

import java.util.Vector;

/** BatchUsableArguments represents a batch element instantiated with
  * arguments
***/

public class BatchUsableArguments implements BatchUsable {
   BatchUsable child;
   Vector args;

   public BatchUsableArguments( BatchUsable child, Vector args ) {
      this.child = child;
      // The Vector is stored as passed, so the caller's later changes show through, and an empty
      // Vector stays empty rather than becoming null.
      this.args = args;
   }

   public BatchUsableArguments( BatchUsable child, String[] args ) {
      this.child = child;
      // A null or empty array becomes null, matching the interface's "or null" for no arguments.
      if ( args == null || args.length == 0 )
         this.args = null;
      else {
         this.args = new Vector();
         for ( int i=0; i<args.length; i++ )
            this.args.addElement( args[i] );
      }
   }

   public boolean contains( ToolUsable use, boolean recursive ) {
      return child.contains( use, recursive );
   }

   public Vector getArguments() {
      return args;
   }

   public String getChildrenType() {
      return child.getChildrenType();
   }

   public String getPrettyTypeString() {
      return child.getPrettyTypeString();
   }

   public boolean hasNestedItems() {
      return child.hasNestedItems();
   }

   public void iterate( Tool operator, BatchContext context ) throws InterruptedException {
      // The arguments play no part in iteration here; a caller must read them through
      // getArguments.
      child.iterate( operator, context );
   }
}
