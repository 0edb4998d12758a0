/*
 * Dumps a TreeModel depth-first, either as indented text or as nested HTML lists, visiting
 * children in model order through getChildCount and getChild and printing each node's toString.
 */
package com.ellelia.swing;

import com.ellelia.util.HTMLUtil;

import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.tree.TreeModel;

public class TreeUtil {
   static void write( PrintWriter pw, int level, TreeModel tree, Object node ) {
      // Two spaces per level: a grandchild at level 2 is printed after four spaces.
      for ( int j = 0; j < level; j++ )
         pw.print( "  " );
      pw.println( node );
      int count = tree.getChildCount( node );
      for ( int j = 0; j < count; j++ )
         write( pw, level+1, tree, tree.getChild( node, j ));
   }

   public static void writeHTML( PrintWriter pw, TreeModel tree ) {
      pw.println( "<UL>" );
      writeHTML( pw, tree, tree.getRoot() );
      pw.println( "</UL>" );
   }

   /**
    * Each child gets its own UL wrapper, so siblings land in separate one-item lists; a leaf
    * prints only its LI line, with text escaped by HTMLUtil.toHTML.
    */
   static void writeHTML( PrintWriter pw, TreeModel tree, Object node ) {
      pw.println( "<LI>" + HTMLUtil.toHTML( node.toString()));
      int count = tree.getChildCount( node );
      if ( count <= 0 )
         return;
      for ( int j = 0; j < count; j++ ) {
         pw.println( "<UL>" );
         writeHTML( pw, tree, tree.getChild( node, j ));
         pw.println( "</UL>" );
      }
   }

   /** Writes the tree to a writer as indented text.
    */
   public static void writeText( Writer writer, TreeModel tree )
   {
      // Starts at level 0, so the root is printed without indent.
      write( new PrintWriter( writer ), 0, tree, tree.getRoot());
   }
} // class
