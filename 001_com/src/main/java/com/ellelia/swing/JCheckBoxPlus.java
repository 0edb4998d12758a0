/*
 * Adds a third "unknown" look to a Swing check box by swapping in an empty icon while the real
 * selection is held at DefaultValue. The icon from construction is saved so that leaving the
 * unknown state can put it back. A user click leaves the state through the item listener, and code
 * leaves it through setSelected. setUnknownSelected enters the state and raises the locked flag
 * around its own selection change, so the listener does not treat that change as a click.
 */
package com.ellelia.swing;

import com.ellelia.app.App;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/** JCheckBoxPlus is a simple extension to JCheckBox that allows the "unknown"
  * (neither checked nor unchecked) state to be assigned.   If in the 
  * "unknown" state, and the user subsequently clicks the checkbox, the 
  * "unknown" state is left behind.  The programmer can put the checkbox
  * into the "unknown" state using setUnknownSelected(), and interrogate
  * that state using isUnknownSelected().  The programmer should not call
  * setSelected() unless the checkbox is to be removed from "unknown"
  * state.
  */

public class JCheckBoxPlus extends JCheckBox {
   /**
    * Selection every box is forced to while unknown. It is static, so changing it affects all
    * instances; the one-argument constructor also uses it as the initial selection of a box that
    * starts unknown.
    */
   public static boolean DefaultValue = false;
   /**
    * Icon captured before any swap; restored whenever the unknown state is left.
    */
   Icon old;
   boolean unknown;
   /**
    * True only during setUnknownSelected's own selection change.
    */
   boolean locked = false;

   public JCheckBoxPlus (String s) 
   { 
      this (s, DefaultValue, true); 
   }
   
   public JCheckBoxPlus (String s, boolean selectedInitially) 
   { 
      this (s, selectedInitially, false); 
   }

   public JCheckBoxPlus (String s, boolean selectedInitially, boolean unknown) {
      super (s, selectedInitially);
      old = getIcon();
      this.unknown = unknown;
      if (unknown)
         setIcon (App.getApp().getIcon ("cbpEmpty"));

      addItemListener (new ItemListener() {
         public void itemStateChanged (ItemEvent e) {
            // Any item change clears the unknown state except the one fired while locked.
            if (JCheckBoxPlus.this.unknown && !locked) {
               JCheckBoxPlus.this.unknown = false;
               setIcon (old);
            }
         }
      }
      );
   }

   /** Returns true if the JCheckBoxPlus is in the unknown state */
   public boolean isUnknownSelected() 
   { 
      return unknown; 
   }

   /** Sets the selection state of the button.
     * Overrides Abstract button to remove unknown status.
     */          
   public void setSelected (boolean state) {
      if (unknown) {
         unknown = false;      
         setIcon (old);
      }
      
      super.setSelected (state);
   }

   /** Puts the JCheckBoxPlus into an unknown state. */
   public void setUnknownSelected() {
      if (!unknown) {
         unknown = true;
         setIcon (App.getApp().getIcon ("cbpEmpty"));
         locked = true;
         // Calls the superclass directly because the override would clear unknown again; if the
         // box already holds DefaultValue, no item event fires at all.
         super.setSelected (DefaultValue);
         locked = false;
      }
   }

} //class
