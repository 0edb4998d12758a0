/*
 * An abstract TreeNode that stores nothing itself: subclasses supply the tree structure and the
 * drop handling. This class gives no-op activate and select callbacks, and on a popup it shows the
 * getPopupMenu menu at the mouse position. getPopupMenu returns null here, so nothing appears
 * until it is overridden.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public abstract class ActiveTreeNode
        implements ActiveNode, TreeNode, DropSite {
    protected ActiveTreeNode() {
    }

    public abstract void acceptDrop(Point point, Object o);

    public abstract boolean acceptsDrop(Point point, Object o);

    public abstract Enumeration children();

    public void doActivate() {
    }

    public void doPopup(Component component, MouseEvent e) {
        JPopupMenu popup = getPopupMenu();
        if (popup != null) {
            PopupUtil.show(popup, component, e.getX(), e.getY());
        }
    }

    public void doSelect(javax.swing.event.TreeSelectionEvent e) {
    }

    public abstract boolean getAllowsChildren();

    public abstract TreeNode getChildAt(int childIndex);

    public abstract int getChildCount();

    public abstract int getIndex(TreeNode node);

    public abstract TreeNode getParent();

    protected JPopupMenu getPopupMenu() {
        return null;
    }

    public abstract boolean isLeaf();
}
