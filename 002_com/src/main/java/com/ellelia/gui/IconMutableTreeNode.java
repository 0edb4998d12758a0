package com.ellelia.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;

public class IconMutableTreeNode extends ActiveMutableTreeNode {

	/**
	 * This is set only by the (Object, ActiveTree) constructor or setTree. doActivate needs it,
	 * and it needs the tree's renderer to be a CellRenderer.
	 */
	protected ActiveTree tree;

	/**
	* Creates a new TreeNode with a null value.
	*/
	public IconMutableTreeNode() {
		super();
	}

	/**
	 * Creates a new TreeNode containing the given object. It is constructed with
	 * no children and mutable children values.
	 */
	public IconMutableTreeNode(Object o) {
		super(o);
	}

	/**
	 * Creates a new TreeNode containing the given object and allowing children or
	 * not.
	 */
	public IconMutableTreeNode(Object o, boolean b) {
		super(o, b);
	}

    /**
    * Create a new TreeNode containing the given object and tree
    */   
    public IconMutableTreeNode(Object o, ActiveTree at) {
    	super(o);
    	tree = at;
	}
	
	/**
	 * This is called when the node is activated. By default it only prints the
	 * user object and the screen position of the event; subclasses can
	 * override it to customize what is called when a node is activated.
	 */
	public void doActivate(MouseEvent me) {
		System.out.println(getUserObject());
		
		// Icons are looked up by the user object's text, the same key CellRenderer stores.
		Vector icons = ((CellRenderer) tree.getCellRenderer()).getNodeIcons(getUserObject().toString());
		if ( icons != null) {
			// This gives the screen position of the event: the tree's screen origin plus the event
			// offset within the tree.
			Point p = tree.getLocationOnScreen();
			p.translate(me.getX(), me.getY());
			System.out.println(p);
			for (int i = 0; i < icons.size(); i++) {
				// The icons are fetched but not used yet.
				ImageIcon ii = (ImageIcon)icons.elementAt(i);
			}
		}
	}

	public void setTree(ActiveTree at) {
		tree = at;
	}
}
