package com.ellelia.tool;

import java.util.Vector;

/** A BatchUsable is a Usable that supports an internal mechanism
 * of chaining, or a Usable that itself contains one or more nested 
 * elements each of which are BatchUsables or ToolUsables.
 */

public interface BatchUsable extends Usable {
   /** Returns true if a BatchUsable contains at least one instance
    * of a specific ToolUsable */
   boolean contains( ToolUsable use, boolean recursive );

   /** Returns a Vector of optional arguments associated with
    * this Object, or null */
   Vector getArguments();

   /** Returns true if a BatchUsable contains any BatchUsables */
   boolean hasNestedItems();

   /** Loops through each of its items and calls the operator to
    * apply a tool to it.  Use the BatchContext to provide
    * information to the operator and visitor.*/
   void iterate( Tool operator, BatchContext context ) throws InterruptedException;
}
