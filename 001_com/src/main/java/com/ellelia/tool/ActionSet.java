/*
 * Holds a named list of Swing Actions and can serve as a list model. add refuses an action the
 * list already contains. The two addMenuItems methods wrap each action in a ToolUsableAction for
 * the given items. They skip a ToolAction whose tool is a DropSite that rejects those items.
 * findTool and isSameAs walk the same list in order.
 */
package com.ellelia.tool;

import com.ellelia.gui.DropSite;

import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/** This class is used to store a named group of actions, and provides 
  * some convenience members (e.g., findTool()).  
  */
public class ActionSet extends DefaultListModel {
   String name;

   public ActionSet() {
      // Default name.
      this( "untitled" );
   }

   public ActionSet( String s ) {
      name = s;   
   }

   public void add( Action act ) {
      // contains compares with equals, so an action equal to one already listed is ignored.
      if ( !contains( act ))
         addElement( act );     
   }

   public void addMenuItems( JMenu menu, Usable items ) {
      Enumeration e = elements();
      while ( e.hasMoreElements ()) {
         Action act = (Action)e.nextElement ();
         if ( act instanceof ToolAction ) {
            Tool tool = ((ToolAction)act).getTool ();
            if ( tool instanceof DropSite ) {
               // The drop check passes null as its first argument; plain Actions and tools that
               // are not DropSites are always added.
               if ( !((DropSite)tool).acceptsDrop( null, items ))
                  continue;
            }
         }
        
         menu.add( new ToolUsableAction( act, items, true ));
      } 
   }

   /**
    * Same filter as the JMenu version; the two must change together.
    */
   public void addMenuItems( JPopupMenu menu, Usable items ) {
      Enumeration e = elements();
      while ( e.hasMoreElements ()) {
         Action act = (Action)e.nextElement ();
         if ( act instanceof ToolAction ) {
            Tool tool = ((ToolAction)act).getTool ();
            if ( tool instanceof DropSite ) {
               if ( !((DropSite)tool).acceptsDrop( null, items ))
                  continue;
            }
         }
        
         menu.add( new ToolUsableAction( act, items, true ));
      }
   }

   /** Returns a tool by name
     * @param toolName the name of the tool
     * @return NULL if no tool
     */
   public Tool findTool( String toolName ) {
      Enumeration e = elements();
      while ( e.hasMoreElements ()) {
         Action act = (Action)e.nextElement ();
         if ( act instanceof ToolAction ) {
            Tool tool = ((ToolAction)act).getTool ();
            // Only ToolActions are searched; the first name match in list order wins.
            if ( tool.getName().equals( toolName ))
               return tool;
         }
      } 
      return null;
   }

   /**@return the name of this set
     */
   public String getName() {
      return name;
   }

   /** @return true if it's the same set of action instances in the same
     * order, independent of the set names
     */
   public boolean isSameAs( ActionSet b ) {
      // Comparing sizes first keeps enumB from running out; the loop compares with ==, not equals.
      if ( getSize() != b.getSize())
         return false;
      // Just check the instances
      Enumeration enumA = elements();
      Enumeration enumB = b.elements();
      while ( enumA.hasMoreElements()) {
         if ( enumA.nextElement() != enumB.nextElement ())
            return false;
      }
      return true;
   }

   public void remove( Action act ) {
      removeElement( act );      
   }

   public void setName( String newName ) {
      this.name = newName;
   }

} //class
