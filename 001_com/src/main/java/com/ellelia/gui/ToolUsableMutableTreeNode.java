/*
 * Makes a mutable tree node act as a ToolUsable by forwarding each call to its user object. Key
 * lookups, the specific object, file aliasing and toString go to any ToolUsable user object.
 * Activation and selection go to an ActiveMutableTreeNode user object. The action set comes only
 * from a user object that is itself one of these nodes, so chains of wrapped nodes resolve down to
 * the innermost one. Both popup builders return null when no action set is found.
 */
package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ToolUsable;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
   A <CODE>MutableTreeNode</CODE> that implements the
   <CODE>ToolUsable</CODE> interface.
 */

public class ToolUsableMutableTreeNode extends ActiveMutableTreeNode
 implements ToolUsable {

   /**
      Uses the superclass's constructor. The object passed to
      this constructor must be a <CODE>ToolUsable</CODE>.
    */
   public ToolUsableMutableTreeNode(Object o) {
     // The ToolUsable requirement is not checked here; calls on a user object of another type fall
     // back to null, false or the object itself.
     super(o);
   }

   /**
      Uses the superclass's constructor. The object passed to
      this constructor must be a <CODE>ToolUsable</CODE>.
    */
   public ToolUsableMutableTreeNode(Object o, boolean b) {
     // b is handed on unchanged to the superclass.
     super(o, b);
   }

   /**
      Returns a new popup menu by adding a new <CODE>JMenu</CODE>
      using the specified title to the internal popup and then
      adding submenus to it using the internal <CODE>ToolActionSet
      </CODE>. Returns null if there is no node-specific popup menu.
      If there is a node-specific popup menu, it will be invoked after
      this one, within the context of whatever part of this popup
      this one creates.
    */
   protected JPopupMenu addPopups(String title) {
     // The action set fills the titled submenu, not the popup itself, and the node is passed so
     // that the menu items act on it.
     ActionSet as= getActionSet();
     if (as == null) return null;

     JPopupMenu popup= new JPopupMenu();
     JMenu menu= new JMenu(title);
     popup.add(menu);
     as.addMenuItems(menu, this);

     return popup;
   }

   /**
      Activates the object underlying this node, which must
      be an <CODE>ActiveMutableTreeNode</CODE>, by sending it
      {@link ActiveMutableTreeNode#doActivate}. Does nothing if the
      object underlying this node is not an
      <CODE>ActiveMutableTreeNode</CODE>.
    */

   public void doActivate() {
     Object o= getUserObject();
     if (o instanceof ActiveMutableTreeNode)
       ((ActiveMutableTreeNode )o).doActivate();
   }

   public void doSelect(javax.swing.event.TreeSelectionEvent e) {
     Object o= getUserObject();
     if (o instanceof ActiveMutableTreeNode)
       ((ActiveMutableTreeNode )o).doSelect(e);
   }

   public ActionSet getActionSet() {
     Object o= getUserObject();
     // Any other user object, including a plain ToolUsable, gives null, which turns off both popup
     // builders.
     return (o instanceof ToolUsableMutableTreeNode) ?
      ((ToolUsableMutableTreeNode )o).getActionSet() :
      null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getKeyValue(char key) {
     Object o= getUserObject();
     return (o instanceof ToolUsable) ?
      ((ToolUsable )o).getKeyValue(key) :
      null;
   }

   /**
    * Unlike addPopups, this puts the items straight into the popup, with no surrounding submenu.
    */
   protected JPopupMenu getPopupMenu() {
     ActionSet as= getActionSet();
     if (as == null) return null;

     JPopupMenu popup= new JPopupMenu();
     as.addMenuItems(popup, this);

     return popup;
   }

   public Object getSpecific() {
      Object o= getUserObject();
      // A user object that is not a ToolUsable, null included, is returned as it is.
      return o instanceof ToolUsable ?
         ((ToolUsable)o).getSpecific() : o;
   }

   /**
      Returns this node if there is no underlying object. If the
      underlying object is itself a <CODE>ToolUsableMutableTreeNode</CODE>,
      returns the result of its <CODE>getToolUsable</CODE>; otherwise,
      if it implements <CODE>ToolUsable</CODE>, returns that object.
      In any other case, returns this node.
      <p>
      The lookup is recursive because a
      <CODE>ToolUsableMutableTreeNode</CODE> may wrap another one.
   */
   public ToolUsable getToolUsable() {
     Object o= getUserObject();

     // Take a node wrapping a node that wraps a plain ToolUsable t: the first two tests recurse
     // once, and the third returns t. A null or unrelated user object returns this node.
     return
      o == null ? this :
     o instanceof ToolUsableMutableTreeNode ?
      ((ToolUsableMutableTreeNode )o).getToolUsable() :
     o instanceof ToolUsable ?
      (ToolUsable )o :
     this;
   }

   /**
    * {@inheritDoc}<br>Delegates to the underlying object if it is a
    * <CODE>ToolUsable</CODE>; otherwise returns false.
    */
   public boolean setFileAliasing(boolean value) {
      boolean retval= false;
      Object o= getUserObject();
      if (o instanceof ToolUsable) {
         retval= ((ToolUsable)o).setFileAliasing(value);
      }
      return retval;
   }

   public String toString() {
     Object o= getUserObject();
     // A null user object gives a null string rather than "null".
     return o == null ? null : o.toString();
   }
 }
