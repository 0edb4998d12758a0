/*
 * Draws a code component as a fixed 7 by 15 pixel outline whose top-left corner is cut off and
 * folded, like a page icon, and sizes itself to exactly that box. It returns null for every
 * connection point and 0 for the upper offset, and never reports a click as outside, so it takes
 * no part in connector layout.
 */
package wizard.rule.gui;

import java.awt.Graphics;
import java.awt.Point;

import wizard.rule.CodeComponent;

public class DefaultCodeUI extends BasicCodeUI {
	
	public DefaultCodeUI(RuleViewer viewer, CodeComponent c, Drawer drawer) {
		super(viewer, c, drawer);
	}
	
	
	public void doPaint(Graphics g, int offsetX, int offsetY) {
		g.drawLine(offsetX + ox + 5, offsetY + oy, offsetX + ox + 7, offsetY + oy);
		g.drawLine(offsetX + ox, offsetY + oy + 15, offsetX + ox + 7, offsetY + oy + 15);
		g.drawLine(offsetX + ox, offsetY + oy + 5, offsetX + ox, offsetY + oy + 15);
		g.drawLine(offsetX + ox + 7, offsetY + oy, offsetX + ox + 7, offsetY + oy + 15);
		g.drawLine(offsetX + ox, offsetY + oy + 5, offsetX + ox + 5, offsetY + oy);
		g.drawLine(offsetX + ox, offsetY + oy + 5, offsetX + ox + 5, offsetY + oy + 5);
		g.drawLine(offsetX + ox + 5, offsetY + oy + 5, offsetX + ox + 5, offsetY + oy);
	}

	public Point getBottomConnectionPoint() {
		return null;
	}
	public Point getChildConnectionPoint() {
		return null;
	}	
	public Point getParentConnectionPoint() {
		return null;
	}
	
	public int getUpperOffset() {
		return 0;
	}
	

	public boolean isOutside(int offsetX, int offsetY) { 
		return false;
	}

	/**
	 * Matches the extent traced in doPaint; the Graphics argument is not consulted.
	 */
	public void setDimensions(Graphics g) {
		width = 7;
		height = 15;
	}
	
	
	
}
