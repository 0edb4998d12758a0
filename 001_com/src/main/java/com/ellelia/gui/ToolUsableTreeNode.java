/*
 * Base for tree nodes that tools can act on; subclasses supply the action set and the ToolUsable
 * answers. It builds the node's popup menu from getActionSet in one of two shapes: a flat popup,
 * or one whose items sit under a titled submenu.
 */
package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ToolUsable;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
   A <CODE>TreeNode</CODE> of some sort whose underlying object
   can be acted upon with tools. The name of this class
   suggests that the node, rather than the underlying object,
   obeys this protocol, but using this class provides access
   to the node's underlying object.

   @see ToolUsable
 */
public abstract class ToolUsableTreeNode extends ActiveTreeNode
 implements ToolUsable {

  /** Constructor. */
  protected ToolUsableTreeNode() {}

  /**
     Returns a new popup menu by adding a new <CODE>JMenu</CODE>
     using the specified title to the internal popup and then
     adding submenus to it using the internal
     <CODE>ActionSet</CODE>. Returns null if there is no node-specific
     popup menu. If there is a node-specific popup menu, it will be
     invoked after this one,
     within the context of whatever part of this popup this one
     creates.
  */
  protected JPopupMenu addPopups(String title) {
    // A null action set means the node has no menu, and callers get null instead of an empty
    // popup.
    ActionSet actionSet= getActionSet();
    if (actionSet == null)
       return null;

    JPopupMenu popupMenu= new JPopupMenu();
    JMenu menu= new JMenu(title);
    popupMenu.add(menu);
    // The node passes itself, so the chosen items act on this node.
    actionSet.addMenuItems(menu, this);

    return popupMenu;
  }

  /**
     Returns the action set associated with this object.
  */
  public abstract ActionSet getActionSet();

  /**
   * Returns the BAT key that represents the specified key-press value
   *
   * @param key the key-press value to lookup within the keymap
   * @return the String value of the key, or null if not found
   */
  public abstract String getKeyValue(char key);

  /**
     Returns the tool-usable portion of this object.
  */
  public abstract Object getSpecific();

  protected JPopupMenu getPopupMenu() {
    ActionSet actionSet= getActionSet();
    if (actionSet == null)
       return null;

    JPopupMenu popupMenu= new JPopupMenu();
    // Same as addPopups but without the wrapping submenu. Both methods call getActionSet afresh
    // each time, so a subclass may change the set between calls.
    actionSet.addMenuItems(popupMenu, this);

    return popupMenu;
  }

  /** Sets File Aliasing for this node.
   * @param value true to set file aliasing on, false to set it off. */
  public abstract boolean setFileAliasing(boolean value);
}
