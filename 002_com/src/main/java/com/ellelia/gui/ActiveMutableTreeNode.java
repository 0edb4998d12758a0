/*
 * A tree node that passes drop requests to its user object when that object is a DropSite and
 * refuses drops otherwise. It shows the popup from getPopupMenu at the mouse position, and shows
 * none while that method returns null.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
* 
* Tree node that forwards drops to its user object and shows
* a popup menu supplied by subclasses.
* 
* @see ActiveTree
*/
public class ActiveMutableTreeNode extends DefaultMutableTreeNode implements DropSite, ActiveNode {

    public ActiveMutableTreeNode()
    {
    }

    public ActiveMutableTreeNode(Object data)
    {
        super(data);
    }

    public ActiveMutableTreeNode(Object data, boolean children)
    {
        super(data, children);
    }

    /**
     * Does nothing when the user object is not a DropSite.
     */
    public void acceptDrop(Point p, Object cookie)
    {
        if (userObject instanceof DropSite)
        {
            DropSite dropSite = (DropSite) userObject;
            dropSite.acceptDrop(p, cookie);
        }
    }

    public boolean acceptsDrop(Point p, Object cookie)
    {
        if (userObject instanceof DropSite)
        {
            DropSite dropSite = (DropSite) userObject;
            return dropSite.acceptsDrop(p, cookie);
        }
        return false;
    }

    public void doActivate()
    {
    }

    public void doPopup(Component owner, MouseEvent event)
    {
        JPopupMenu menu = getPopupMenu();
        if (menu != null)
            PopupUtil.show(menu, owner, event.getX(), event.getY(), true, false); 
    }

    public void doSelect(TreeSelectionEvent event)
    {
    }

    protected JPopupMenu getPopupMenu()
    {
        // Default null means no popup; subclasses override this to supply one.
        return null;
    }
}
