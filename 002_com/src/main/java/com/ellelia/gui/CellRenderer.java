package com.ellelia.gui;

import com.ellelia.util.ParaSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
* This renderer for the cells allows to show icons in the cells, simple label
* text and nice focus drawing.
*/
public class CellRenderer extends JPanel implements TreeCellRenderer {

	/** Whether this is the current selection */
	protected boolean selected = false;

	/** The label for cell text. */
	protected JLabel label;

	/** The icons that will be put in the cells */
	protected Vector nodesIcons;

	/**
	 * The for label that contains icons associated with certain row actions.
	 */
	protected Vector lv;

	/**
	* Construct a new cell renderer.
	*/
	public CellRenderer() {
		// FlowLayout keeps children in the order they are added, so the text label always comes
		// first and the icon labels follow it left to right.
		super();

		this.setLayout(new FlowLayout());
		this.setBackground(UIManager.getColor("Tree.textBackground"));
		
		label = new JLabel();
		lv = new Vector();
		nodesIcons = new Vector();
		// We add only the file label, the other labels (icons) will be added
		// when needed.
		add(label);
	}
	
	/**
	* Add the needed JLabels to respect the number of icons given by the user
	* for a certain type of nodes.
	* 
	* @param icons
	*            the icons specified by the user for a type of nodes
	*/
	private void addLabels(Vector icons) {
		// We must create as many labels as we have icons.
		if (icons.size() > lv.size()) {
			// We allow to reuse the labels.
			for (int i = lv.size(); i < icons.size(); i++) {
				// The icon label pool only grows and is shared by every node type. Labels beyond a
				// node's icon count get a null icon while rendering.
				JLabel l = new JLabel();
				lv.addElement(l);
				add(l);
			}
		}
	}

	/**
	* Get the mouse listener that can be added to support action on icons.
	*/
	public MouseListener getCellMouseListener() {
		return new CellMouseListener(this);
	}

	/**
	* Returns the Vector of icons specified by the user for the given node.
	* 
	* @param v
	*            the name of the node.
	*/
	public Vector getNodeIcons(String v) {
		// The first entry whose user-object text equals v wins. Returns null when no entry exists
		// for v.
		for (int i = 0; i < nodesIcons.size(); i++) {
			if (((NodeIcons) nodesIcons.elementAt(i)).value.equals(v)) {
				return ((NodeIcons) nodesIcons.elementAt(i)).icons;
			}
		}
		return null;
	}

	/**
	* Overriden method from TreeCellRenderer: MUST set up the label depending
	* on the params passed in.
	*/
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The height of the icons (16X16)
		tree.setRowHeight(21);

		// Set up file name
		String file = tree.convertValueToText(value, sel, expanded, leaf, row,
				hasFocus);
		label.setText(file);

		// We align the text on the left
		label.setHorizontalAlignment(SwingConstants.LEFT);

		// Default if leaf and file is install file
		if (leaf) {
			label.setIcon(new ImageIcon("file.gif"));
			// The leaf icon is resolved against the install.root property, as
			// <install.root>/images/file.gif.
			label.setIcon(new ImageIcon(ParaSystem.getProperty("install.root")
					+ "/images/" + "file.gif"));
		}
		else if (expanded)
			label.setIcon(UIManager.getIcon("Tree.openIcon"));
		else
			label.setIcon(UIManager.getIcon("Tree.closedIcon"));

		// Every entry is visited. A matching entry sets its icons and clears the remaining labels.
		// A node with no entry at all clears every label. A node with an entry elsewhere in the
		// list is left alone by non-matching entries. lv is at least as long as each entry's icon
		// list, because setNodeIcons grows it.
		NodeIcons ni = null;
		for (int i = 0; i < nodesIcons.size(); i++) {
			ni = (NodeIcons) nodesIcons.elementAt(i);
			// If the node has icons
			if (ni.value.equals(value.toString())) {
				// We update the icons
				for (int j = 0; j < ni.icons.size(); j++) {
					((JLabel) lv.elementAt(j))
							.setIcon((ImageIcon) ni.icons.elementAt(j));
				}
				// We disable the icons which have not yet been modified
				for (int j = ni.icons.size(); j < lv.size(); j++) {
					((JLabel) lv.elementAt(j)).setIcon(null);
				}
			}
			// If we do not have icons
			else if (!hasValue(value.toString())) {
				for (int j = 0; j < lv.size(); j++) {
					((JLabel) lv.elementAt(j)).setIcon(null);
				}
			}
			// In other cases, the last rendered node will have its icons
			// drawn which is NOT the desired behavior.
		}

		// The same panel is returned for every row, so all per-row state, including this flag,
		// must be reset on each call.
		this.selected = sel;
		return this;
	}

	/**
	* Check whether we have a NodeIcons object linked to a node.
	* 
	* @param v
	*            the name of the node.
	* @return true if such a node is memorized, false otherwise.
	*/
	private boolean hasValue(String v) {
		for (int i = 0; i < nodesIcons.size(); i++) {
			if (((NodeIcons) nodesIcons.elementAt(i)).value.equals(v)) {
				return true;
			}
		}
		return false;
	}

	/**
	* Paint the tree cell.
	*/
	public void paint(Graphics g) {

		// Gap between the icons
		int iconTextGap = 4;

		// Background fill
		Color bgColor;
		if (selected) {
			bgColor = UIManager.getColor("Tree.selectionBackground");
		}
		else {
			bgColor = UIManager.getColor("Tree.textBackground");
		}
		// The fill starts after the node icon, so only the text area is highlighted. With a 16 px
		// icon and the default JLabel gap of 4, textX is 20.
		g.setColor(bgColor);
		// Starting x position for the text.
		int textX = label.getIcon().getIconWidth() + label.getIconTextGap();
		g.fillRect(textX, 0, label.getWidth() - 1 - textX, label.getHeight() - 1);

		// Selection gray border drawing.
		if (selected) {
			g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
			g.drawRect(0, 0, label.getWidth() - 1, label.getHeight() - 1);
			label.setForeground(UIManager.getColor("Tree.selectionForeground"));
		}
		else {
			label.setForeground(UIManager.getColor("Tree.textForeground"));
		}
		
		// Each icon label is painted after the text label with the same Graphics. It is sized to
		// currentWidth plus its icon width and aligned right, so its icon lands at x =
		// currentWidth. With a 100 px label and a 4 px gap, a 16 px icon covers 104..120 and the
		// next one starts at 124.
		label.paint(g);
		// Will be used to set the position of the next icon.
		int currentWidth = label.getWidth() + iconTextGap;

		// Only labels holding an icon advance the offset, so cleared labels leave no gap.
		for (int i = 0; i < lv.size(); i++) {
			JLabel l = (JLabel) lv.elementAt(i);
			
          	// We only display the icons provided by the user
			if (l.getIcon() != null) {
				l.setHorizontalAlignment(SwingConstants.RIGHT);
				l.setSize(new Dimension(currentWidth + l.getIcon().getIconWidth(),
										l.getIcon().getIconHeight()));
				currentWidth = currentWidth + l.getIcon().getIconWidth()
					+ iconTextGap;
				l.paint(g);
			}
		}
	}

	/**
	* Set user defined icons to display for a certain type of node.
	* 
	* @param n
	*            the node for which we do the icon setting
	* @param icons
	*            the file names of the icons the user wants to display when the
	*            rows of the tree are hovered by the mouse
	*/
	public void setNodeIcons(IconMutableTreeNode n, Vector icons) {
		// Each icon name n becomes <install.root>/images/n.gif.
		Vector iconsToBeUsed = new Vector();
		for (int i = 0; i < icons.size(); i++) {
			iconsToBeUsed.addElement(new ImageIcon(
					ParaSystem.getProperty("install.root") + "/images/"
							+ icons.elementAt(i) + ".gif"));
		}

		NodeIcons ni = new NodeIcons(n, iconsToBeUsed);
		// Entries are appended, never replaced, so calling this twice for the same node type keeps
		// both entries.
		nodesIcons.addElement(ni);
		// This grows the shared label pool so that it covers this icon count.
		addLabels(icons);
	}

	/**
	 * This class represents all the icons linked to a type of node.
	 */
	protected class NodeIcons {

		/** The icons for this type of node */
		protected Vector icons;

		/** The IconMutableTreeNode for this type of node */
		protected IconMutableTreeNode node;

		/** The node type */
		protected String value;
		protected boolean done;

		/** 
		 * Create an object where we memorize all the nodes of the same type (for 
		 * instance Suite) that must have an icon associated to them.
		 * We take the "value" (the type of node) from the user object of the given
		 * IconMutableTreeNode.
		 * 
		 * @param node
		 *            The default node
		 * @param icons
		 *            the icons to be used for the type of node of the default
		 *            node.
		 */
		public NodeIcons(IconMutableTreeNode node, Vector icons) {
			done = false;
			this.icons = new Vector();
			this.node = null;
			this.icons = icons;
			this.node = node;
			// The key is fixed from the user object at construction, so later changes to the user
			// object do not change the lookup. The user object must be non-null.
			this.value = node.getUserObject().toString();
		}
	}
	
	/**
	 * A class to respond to mouse actions in the icons.
	 */
	protected static class CellMouseListener extends MouseAdapter {

		/**
		* The CellRenderer to be modified
		*/
		private final CellRenderer cellRenderer;

		/**
		* Constructs a listener to worry about events on the cell renderer.
		*/
		protected CellMouseListener(CellRenderer cr) {
			this.cellRenderer = cr;
		}
		
		/**
		 * Prints the coordinates of the event.
		 */
		public void mousePressed(MouseEvent me) {
			System.out.println(me.getX() + "," + me.getY());
			
		}
		
		public void mouseReleased(MouseEvent me) {
			System.out.println(me.getX() + "," + me.getY());

		}
	}
}
