/*
 * Draws a logic component as a PlainBox in a bold italic font, with oy marking the box's vertical
 * centre, so painting and hit testing both work from oy minus half the height. Selection and
 * collapse are shown as inset 3D rectangles, and the box style changes when the parent is itself a
 * logic UI. Its distance from the top follows its first query's UI through nested logic UIs.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import wizard.rule.LogicComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Query;

public class DefaultLogicUI extends BasicLogicUI {
	
	// ivars
	protected PlainBox box;
	protected int ascent;
	protected int ht;
	
	protected static final double fontRatio = .95;
	protected static final int fontStyle = Font.BOLD + Font.ITALIC;
	
	protected int boxType;
	
	public DefaultLogicUI(RuleViewer v, LogicComponent lc, Drawer drawer) {
		super(v, lc, drawer);
		box = new PlainBox(this);
		boxType = 2;
	}

	public void doPaint(Graphics g, int offsetX, int offsetY) {
		
		offsetX += ox;
		// Moves from the vertical centre up to the top edge.
		offsetY += oy - getLeftVertOffset();
		
			
		// use the current font, bold italic at 95 % size.		
		
		Font font = g.getFont();
		// Bold italic at 95 % of the current size, for example 12 becomes 11; the old font is
		// restored at the end.
		g.setFont(new Font(g.getFont().getName(), Font.BOLD + Font.ITALIC, (int)(g.getFont().getSize() * fontRatio)));
		
		if (selected) {
			g.draw3DRect(offsetX + 1, offsetY + 1, width - 3, height - 3, true);
		}	
		
		if (collapsed) {
			g.draw3DRect(offsetX + 2, offsetY + 2, width - 5, height - 5, true);
		}
		
		// Once set to 1, boxType is not set back to 2 in this class.
		if (this.getParentUI() instanceof BasicLogicUI) {
			this.boxType = 1;
		}
		
		// draw the box
		box.paint(g, offsetX, offsetY, boxType);
		
		// restore font
		
		g.setFont(font);

	}
	
	// check to see if the user clicked on this element and return a pointer to
	// it if so. Otherwise, call drawer.find
	public RuleComponentUI find(int offsetX, int offsetY) {
		// skip this element and its descendants if the click is outside them.

		if (isVisible() && isOutside(offsetX, offsetY)) return null;
		// The hit box is open on all sides and centred on oy; childToMove is reset to 0 when the
		// box is hit.
		if (offsetX > ox && offsetX < ox + width &&
			offsetY > oy - height/2 &&
			offsetY < oy + height/2) { 
				childToMove = 0;
				return this;
		}
		
		return  drawer.find(offsetX, offsetY);
	}

	public int getDistanceFromTop() {
		Vector children = lc.getQueries();
		if (children == null) return 0;
		if (children.size() == 0) return 0;
		RuleComponentUI ui = ((Query)children.elementAt(0)).getComponent().getUI();
		if (ui instanceof BasicLogicUI) {
			return ui.getDistanceFromTop();
		}
		// For example, a top height of 20 and a box 30 high give 5.
		return (PlainBox.getTopHeight(viewer.getGraphics()) - height/2);
		
	}



	public int getLeftVertOffset() {
		return height/2;
	}

	public OutputComponent getOutput() {
		return ppc.getOutput();
	}


	public int getRightVertOffset() {
		return height/2;
	}

	public Color getTextColor() {
		return Color.blue;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setDimensions(Graphics g) {
		super.setDimensions(g);
		box.setDimensions(g);
	}
	
	public String toString() {
		return lc.getName();
	}
	
	
}
