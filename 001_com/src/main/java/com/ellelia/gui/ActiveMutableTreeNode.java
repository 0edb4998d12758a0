/*
 * A Swing tree node that passes drop queries and drops on to its user object when that object is
 * itself a DropSite, and refuses drops otherwise. A popup request shows the menu returned by
 * getPopupMenu at the click position. That hook returns null here, so no menu appears unless a
 * subclass supplies one.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class ActiveMutableTreeNode
        extends DefaultMutableTreeNode
        implements DropSite, ActiveNode {
    public ActiveMutableTreeNode() {
    }

    public ActiveMutableTreeNode(Object o) {
        super(o);
    }

    public ActiveMutableTreeNode(Object o, boolean b) {
        super(o, b);
    }

    /**
     * If the user object is not a DropSite, the drop is silently ignored, which matches
     * acceptsDrop returning false for it.
     */
    public void acceptDrop(Point point, Object o) {
        if (userObject instanceof DropSite) {
            ((DropSite) userObject).acceptDrop(point, o);
        }
    }

    public boolean acceptsDrop(Point point, Object o) {
        if (userObject instanceof DropSite) {
            return ((DropSite) userObject).acceptsDrop(point, o);
        } else {
            return false;
        }
    }

    public void doActivate() {
    }

    public void doPopup(Component component, MouseEvent e) {
        JPopupMenu popup = getPopupMenu();
        if (popup != null) {
            PopupUtil.show(popup, component, e.getX(), e.getY());
        }
    }

    public void doSelect() {
    }

    protected JPopupMenu getPopupMenu() {
        return null;
    }
}
