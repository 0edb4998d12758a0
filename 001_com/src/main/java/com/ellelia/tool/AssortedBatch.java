/*
 * Holds an ordered Vector that mixes ToolUsables with nested BatchUsables, plus an argument list
 * created on the first addArg. iterate walks the items in order and applies the tool to each
 * ToolUsable. It descends into nested batches only when the context is recursive. contains and
 * hasNestedItems walk the same Vector.
 */
package com.ellelia.tool;

import com.ellelia.app.App;

import java.util.Enumeration;
import java.util.Vector;

  /** A heirarchy of batch items.
    * This class provides a convenient way to group a bunch of ToolUsables
    * or heirarchies of ToolUsables.
    */

public class AssortedBatch implements BatchUsable {
   Vector items;  //Elements are ToolUsables or BatchUsables
   /**
    * Stays null until the first addArg, so getArguments returns null for a batch without
    * arguments.
    */
   Vector args = null;

   public AssortedBatch() {
      items = new Vector();
   }

   /**
    * Elements are not type-checked here; an item of another type is reported only when iterate
    * reaches it.
    */
   public AssortedBatch( Object[] elements ) {
      items = new Vector();
      for ( int i = 0; i < elements.length; i++ )
         items.addElement( elements[i] );
   }

   /**Adds an Object which may be a BatchUsable heirarchy */
   public void add( BatchUsable o ) {
      items.addElement( o );
   }

   /**Adds an individual item to the batch */
   public void add( ToolUsable o ) {
      items.addElement( o );
   }

   /**Adds an argument to the batch */
   public void addArg( String arg ) {
      if ( args == null )
         args = new Vector();
      args.addElement( arg );
   }

   public boolean contains( ToolUsable use, boolean recursive ) {
      Enumeration e = items.elements ();
      while ( e.hasMoreElements ()) {
         Object item = e.nextElement ();
         // Matches by identity, not equals.
         if ( item == use )
            return true;
         // Nested batches get the same flag, so a recursive search goes to any depth.
         if ( recursive )
            if ( item instanceof BatchUsable && ((BatchUsable)item).contains( use, recursive ))
               return true;
      }
      return false;
   }

   public Enumeration elements() {
      return items.elements();
   }

   public Vector getArguments() {
      return args;
   }

   public boolean hasNestedItems() {
      Enumeration e = items.elements();
      while ( e.hasMoreElements ())
         if ( e.nextElement () instanceof BatchUsable )
            return true;
      return false;
   }

   public void iterate( Tool tool, BatchContext context ) throws InterruptedException {
      Enumeration e = items.elements ();
      while ( e.hasMoreElements ()) {
         Object item = e.nextElement ();
         // The BatchUsable test comes first, so an item implementing both interfaces is treated as
         // a batch; outside recursive mode a nested batch is skipped entirely.
         if ( item instanceof BatchUsable ) {
            if ( context.isRecursive () )
               ((BatchUsable)item).iterate ( tool, context );
         }
         else if ( item instanceof ToolUsable ) {
            Thread.yield ();
            tool.apply( (ToolUsable)item, context );
         }
         else
            App.firewall( "Bad type in AssortedBatch.iterate: " + item.getClass());
         // isInterrupted leaves the flag set, so the exception stops the loop after the current
         // item and passes out through every enclosing iterate.
         if ( Thread.currentThread().isInterrupted())
            throw new InterruptedException();
      }
   }
} //class
