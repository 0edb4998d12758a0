/*
 * Tree cell renderer with no leaf icon that shows NamedObjectReference outputs in italic and, when
 * not selected, in red if the reference resolves to no object. Each node is cast to
 * OutputMutableTreeNode, so it fits only trees built from those nodes.
 */
package com.ellelia.gui;

import com.ellelia.util.NamedObjectReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ReferenceIndicatingRenderer extends DefaultTreeCellRenderer {
	public ReferenceIndicatingRenderer() {
		setLeafIcon(null);
	}

	public Component getTreeCellRendererComponent(JTree tree,
			Object object, boolean isSelected, boolean expanded, boolean leaf,
			int row, boolean focus) {
		// DefaultTreeCellRenderer returns itself, so the cast holds; super also resets the
		// foreground for every row, so red does not carry over.
		ReferenceIndicatingRenderer renderer = (ReferenceIndicatingRenderer) super
				.getTreeCellRendererComponent(tree, object, isSelected,
						expanded, leaf, row, focus);
		Font font = renderer.getFont();
		object = ((OutputMutableTreeNode) object).getUserObject();
		if (font != null) {
			// The same component paints every row, so the style is rebuilt from plain each time.
			int style = Font.PLAIN;
			if (object instanceof NamedObjectReference) {
				style |= Font.ITALIC;
				if (((NamedObjectReference) object).getNamedObject() == null
						&& !isSelected) {
					renderer.setForeground(Color.red);
				}
			}
			renderer.setFont(font.deriveFont(style));
		}
		return renderer;
	}
}
