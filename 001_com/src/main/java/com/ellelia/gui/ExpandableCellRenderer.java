/*
 * Extends the default tree cell renderer to paint a row of extra icons after the cell text. The
 * renderer is one shared component that is reconfigured for each cell, so
 * getTreeCellRendererComponent records the cell's icons in extra, and the next getPreferredSize
 * and paint calls use them. Every element of the vector must be an Icon, or these methods throw a
 * ClassCastException.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  Tree cell renderer that paints the added icons of expandable cells
 *  after the cell text.
 */
public class ExpandableCellRenderer extends DefaultTreeCellRenderer {

/** The current collection of added components. */
protected Vector extra = null;


	/**
	 *  Define the preferred size for this component.
	 *  Use by the layout manager.
	 */
	public Dimension getPreferredSize() {
		// Example: a base size of 60x16 and icons of 16x16 and 12x20 give 60+2+16+12 = 90 wide and
		// 20 high.
		Vector v = extra;
		Dimension d = super.getPreferredSize();
		if (v != null) {
			d.width += 2;
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				Icon i = (Icon)e.nextElement();
				int w = i.getIconWidth();
				int h = i.getIconHeight();
				d.width += w;
				if (h > d.height) {
					d.height = h;
				}
			}
		}
		return d;
	}


	/**
	 *  Remembers the added components of expandable cells and returns this renderer.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof ExpandableCell) {
			// Cells that are not ExpandableCell reset the field, so icons from a previously
			// rendered cell never carry over.
			extra = ((ExpandableCell)value).getAddedComponents();
		} else {
			extra = null;
		}
		return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	}


	/**
	 *  Paints this cell.
	 */
	public void paint(Graphics g) {
		Vector v = extra;
		super.paint(g);
		if (v != null) {
			// The icons start 2 pixels past the base preferred width, which matches the gap added
			// in getPreferredSize; in the example above they are drawn at x=62 and x=78.
			int x = super.getPreferredSize().width + 2;
			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
				Icon i = (Icon)e.nextElement();
				i.paintIcon(this, g, x, 0);
				x += i.getIconWidth();
			}
		}
	}

}
