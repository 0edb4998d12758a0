/*
 * Maps string keys to ActionSets in a Hashtable and creates a set the first time an action is
 * added under a new key. An action added or removed without a key is routed by its own keys. A
 * ToolAction takes them from its tool's getManagerKeys, and any other Action from the String array
 * stored under KEYS. The action then goes into, or leaves, every set named. Sets stay registered
 * when emptied by emptyAllSets or removeAction; only removeActionSet drops one.
 */
package com.ellelia.tool;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;

  /** Each ActionSet has an appropriate name, and actions can be accessed or removed
    * from a specific ActionSet by calling methods that specify the desired ActionSet
    * name.  
    * 
    * ActionSets not only serve as convenience mechanisms for grouping but also provide
    * a level of abstraction, allowing empty ActionSets to exist and users of an 
    * ActionSet (e.g., in a menu) to operate on empty lists.  For example, actions may
    * be associated with a "file format types" ActionSet.  If a menu containing those
    * actions is being rebuilt, the menu builder may not need to have any special
    * knowledge there are no actions associated with that ActionSet. 
    * 
    * @see com.ellelia.tool.ActionSet
    */
public class ActionSetManager {
   /**
    * Action property whose value must be a String array; any other type fails the cast in
    * addAction and removeAction.
    */
   public final static String KEYS = "Keys";
   /**
    * A Hashtable refuses null keys, which is why getActionSet returns null for a null key.
    */
   Hashtable actions = new Hashtable();

   public void addAction( String key, Action act ) {
      // A null key gets past this lookup, but the later put throws NullPointerException.
      ActionSet set = getActionSet( key );
      if ( set == null ) {
         set = new ActionSet( key );
         // Replaces any set already stored under the same key.
         addActionSet( key, set );
      }
      // ActionSet.add ignores duplicates, so adding the same action twice under one key keeps one
      // entry.
      set.add( act );
   }

   public void addAction( Action act ) {
      String[] keys = null;
      if ( act instanceof ToolAction )
         keys = ((ToolAction)act).getTool().getManagerKeys();
      else
         keys = (String[])act.getValue( KEYS );

      // An action with no keys is not registered anywhere.
      if ( keys != null )
         for ( int i = 0; i < keys.length; i++ )
            addAction( keys[i], act );
   }

   public void addActionSet( String s, ActionSet set ) {
      actions.put( s, set );
   }

   /**
    * The parameter hides the field; each action is routed by its own keys, not by the name of the
    * source set.
    */
   public void addAllActions( ActionSet actions ) {
      Enumeration e = actions.elements();
      while ( e.hasMoreElements()) {
         Action act = (Action)e.nextElement();
         addAction( act );
      }
   }

   /** Empties the contents of all ActionSets
     */
   public void emptyAllSets() {
      Enumeration e = actions.elements();
      while ( e.hasMoreElements()) {
         ActionSet actions = (ActionSet)e.nextElement();
         actions.clear();
      }
   }

   public ActionSet getActionSet( String key ) {
      if ( key == null )
         return null;
      return (ActionSet)actions.get( key );
   }

   public Enumeration getActionSets() {
      return actions.elements();
   }

   public void removeAction ( String s, Action act ) {
      ActionSet set = getActionSet( s );
      if ( set != null )
         set.remove( act );
   }

   /**
    * Keys are read again at removal, so an action whose keys changed since it was added stays in
    * its earlier sets.
    */
   public void removeAction( Action act ) {
      String[] keys = null;
      if ( act instanceof ToolAction )
         keys = ((ToolAction)act).getTool().getManagerKeys();
      else
         keys = (String[])act.getValue( KEYS );

      if ( keys != null )
         for ( int i = 0; i < keys.length; i++ )
            removeAction( keys[i], act );
   }

   /** Removes the instance of an ActionSet from the manager, allowing it
     * to be garbage collected if no other Objects hold references to it.
     * @param s Name of the ActionSet to remove
     */
   public void removeActionSet( String s ) {
      actions.remove( s );
   }

} //class
