package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import wizard.rule.RuleComponent;

/**
 * Lays out and paints one Drawable. Right children are stacked vertically to its right, and bottom
 * children are stacked below it.
 */
public class DefaultDrawer implements Drawer {
	protected Vector bottomChildren; // Vector of bottom-connected Drawables
	protected Drawable subject; // RuleComponent that's being drawn
	protected Vector rightChildren; // child Drawables; i.e., UI's of RuleComponents that are right-perpendicular to this Drawable
	
	protected  DefaultRuleViewerUI ui; // the class that is using this Drawer

	protected Point connectionPoint;	// point at which we indicate our connection to our left sibling
										// if there are multiple children.

	protected int bottomRightWidth;
	protected boolean bottomTooWide;
	protected boolean needsConnectionPoint; // true if this drawable has right siblings, so a connection point is drawn

	protected Drawable topRightChild; 
		
	public DefaultDrawer(DefaultRuleViewerUI ui) {
		this.ui = ui;
		bottomChildren = new Vector();
		rightChildren = new Vector();
		bottomRightWidth = 0;
		needsConnectionPoint = false;
	}
	
	/**
	 * Outputs go to the front, so they are laid out at the top and tried first by find. Because
	 * paint walks this list in reverse, they are also painted last.
	 */
	public void addBottomChild(Drawable c) {
		if (c instanceof BasicOutputUI) 
			bottomChildren.insertElementAt(c, 0);
		else
			bottomChildren.addElement(c);
	}

	public void addRightChild(Drawable c) { 
		// The child goes at its component index while that index is inside the list; otherwise it
		// is appended. Every right child shows a connection dot only when there are two or more,
		// and topRightChild is always element 0.
		int i = c.getComponent().getIndex();
		if (i != -1 && i < rightChildren.size()) {
			rightChildren.insertElementAt(c, i);
		}
		else rightChildren.addElement(c);
		
		boolean boolvalue = false;
		if (rightChildren.size() > 1) boolvalue = true;
		Enumeration e = rightChildren.elements();
		while (e.hasMoreElements()) {
			Drawable d = (Drawable)e.nextElement();
			d.getDrawer().setNeedsConnectionPoint(boolvalue);
		}
		if (rightChildren.size() > 0) 
			topRightChild = (Drawable)rightChildren.elementAt(0);
	}

	/**
	 * A right child's connection dot is tested before its body, and right children before bottom
	 * ones. The first hit wins.
	 */
	public RuleComponentUI find(int offsetX, int offsetY) {
		Drawable d = null;
		int i;
		
		for (i = 0; i < rightChildren.size(); i++) {
			d = (Drawable) rightChildren.elementAt(i);
			
			RuleComponentUI ui = d.getDrawer().findConnectionPoint(offsetX, offsetY);
			if (ui != null) {
				return ui;
			}
			
			ui = d.find(offsetX, offsetY);
			if (ui != null) return ui;
		}
		
		for (i = 0; i < bottomChildren.size(); i++) {
			d = (Drawable) bottomChildren.elementAt(i);
			RuleComponentUI ui = d.find(offsetX, offsetY);
			if (ui != null) return ui;
		}
		
		return null;
	}

	public RuleComponentUI findConnectionPoint(int offsetX, int offsetY) {
		if (connectionPoint == null || !needsConnectionPoint) return null;
		// Inside a radius of 3 pixels, matching the 5-pixel dot drawn in paintConnectorToParent. A
		// hit also marks the subject as the parent's child to move.
		if ((offsetX - connectionPoint.x) * (offsetX - connectionPoint.x) +
			(offsetY - connectionPoint.y) * (offsetY - connectionPoint.y)< 9) {
				((BasicLogicUI)subject.getParentUI()).setChildToMove(subject);
				return subject.getParentUI();
		}
		return null;
	}

	public Enumeration getBottomChildren() {
		return bottomChildren.elements();
	}
	
	public int getHorizontalSpace() {
		return ui.getHorizontalSpace();
	}
	
	public Enumeration getRightChildren() {
		return rightChildren.elements();
	}
	
	public int getVerticalSpace() {
		return ui.getVerticalSpace();
	}
	
	public final int numberOfRightChildren() {
		return rightChildren.size();
	}
	
	

	public void paint(Graphics g, int offsetX, int offsetY) {

		if (subject.isVisible()) {
			paintConnectorToParent(g, offsetX, offsetY);
	 		subject.doPaint(g, offsetX, offsetY);
 		}
		
		subject.getComponent().getParent();
 		 		
 		// tell right children to display themselves and their children
 		int i;
 		Drawer d;
 		for (i = 0; i < rightChildren.size(); i++) {
 			d = ((Drawable)rightChildren.elementAt(i)).getDrawer();
			d.paint(g, offsetX, offsetY);
	 	}
		
		// tell children to draw themselves and their children.
		for (i = bottomChildren.size()-1; i >= 0; i--) {
			d = ((Drawable)bottomChildren.elementAt(i)).getDrawer();
			d.paint(g, offsetX, offsetY);
		}		
	}



	public void paintConnectorToParent(Graphics g, int offsetX, int offsetY) {
		if (!subject.isVisible()) return;
		
			 		
		RuleComponentUI parentUI = subject.getParentUI();
		
		// Climbs past hidden ancestors, so the connector starts at the nearest visible one.
		while (parentUI != null) {
			if (parentUI.isVisible()) break;
			RuleComponent parent = parentUI.getComponent().getParent();
			parentUI = parent.getUI();
		}
		
    	// don't draw the connector if there is no visible parent
    	
		if (parentUI == null) return;
		

		int startX = parentUI.getRightX() + offsetX;
		int startY = parentUI.getRightY() + offsetY;
		int endX = subject.getX() + offsetX;
		int endY = subject.getY() + offsetY;
		int midX = (startX + endX)/ 2;
		
		// Elbow route: horizontal to the midpoint, vertical, then horizontal. Example: (100,50) to
		// (140,80) bends at x = 120. When the ends are aligned on either axis, one straight line
		// is drawn.
		if (startX != endX && startY != endY) {
			g.drawLine(startX, startY, midX, startY);
			g.drawLine(midX, startY, midX, endY);
			g.drawLine(midX, endY, endX,endY);
		}
		else {
			g.drawLine(startX, startY, endX, endY);
		}		
		
		if (needsConnectionPoint) {
			Point p = new Point(midX,endY);
			g.fillOval(p.x-2, p.y-2, 5, 5);
			// Kept without the paint offset, in the same frame as the coordinates
			// findConnectionPoint compares.
			p.x -= offsetX;
			p.y -= offsetY;
			this.connectionPoint = p;
		}
	}

	public void removeChild(Drawable c) {
		rightChildren.removeElement(c);
		bottomChildren.removeElement(c);
		if (rightChildren.size() > 0)
			topRightChild = (Drawable)rightChildren.elementAt(0);
		else topRightChild = null;
		// With a single right child left, its dot is no longer needed.
		if (rightChildren.size() == 1) {
			Drawable child = (Drawable)rightChildren.elementAt(0);
			child.getDrawer().setNeedsConnectionPoint(false);
		}
	}
	
	public final void removeRightChildren() {
		rightChildren.removeAllElements();
	}
	

	/**
	 * Stacks bottom children downward with vspace between them. Height is the sum of their heights
	 * plus the gaps; for example, 30 and 40 with vspace 10 give 80. Width is the widest left part
	 * plus the widest right part.
	 */
	protected Dimension setBottomOrigin(Graphics g, int offsetX, int offsetY) {

		int vspace = ui.getVerticalSpace();

		// initialize final dimensions
		int maxOut = 0;
		int maxWidth = 0;
		bottomRightWidth = 0;
		
	
		// fix origins of all children and figure out the max dimensions. 
		Enumeration e = bottomChildren.elements();
		Drawable d = null;
		while (e.hasMoreElements()) {
			d = (Drawable) e.nextElement();
			
			// determine the origin for the current bottom child
			Dimension dim = d.getDrawer().setOrigin(g, offsetX, offsetY + 
				d.getDistanceFromTop());
			
			// update dimensions of rectangle that results from drawing bottom children
			maxOut = maxOut + dim.height;
			maxWidth = Math.max(d.getDistanceFromLeft() + d.getUpperHorzOffset(), maxWidth);
			bottomRightWidth = Math.max(dim.width - (d.getUpperHorzOffset() + d.getDistanceFromLeft()), bottomRightWidth);
			
			// get ready to draw next bottom child
			offsetY += dim.height + vspace;
		} 
	
		int size = bottomChildren.size();
		if (size > 1) maxOut = maxOut + (size - 1) * vspace;
		int topWidth = subject.getWidth();
		// For a non-logic subject, a visible first right child counts toward the top width.
		// bottomTooWide is set when the bottom children reach past the subject's lower connector
		// by more than that width allows.
		if (!(subject instanceof BasicLogicUI) && topRightChild != null) {
			if (topRightChild.isVisible()) {
				topWidth += topRightChild.getWidth();
			}
		}
		
		if (bottomRightWidth > topWidth - subject.getLowerHorzOffset()) {
			bottomTooWide = true;
		}
		else { bottomTooWide = false; }
		
		maxWidth = bottomRightWidth + maxWidth;
		return new Dimension(maxWidth, maxOut);
	}
	
	public void setNeedsConnectionPoint(boolean boolvalue) {
		needsConnectionPoint = boolvalue;
	}
	

	/**
	 * A visible subject places itself, then its right children, then its bottom children, and
	 * returns the enclosing size. A hidden subject only shifts its right children by horzSpace and
	 * takes their size.
	 */
	public Dimension setOrigin(Graphics g, int offsetX, int offsetY) {
		
		int horzSpace = ui.getHorizontalSpace();
		
		Dimension d = null;
		
		if (subject.isVisible()) {
			 int vertSpace = ui.getVerticalSpace();
			
			 Dimension rightD = null, bottomD = null;	
		
			 int boxX, boxY;	
			
		 // establish new origins and message parent of its new location
		
		 subject.setOrigin(offsetX, offsetY);
		 boxX = subject.getRightX(); // get new coordinates of right vertex of component rectangle
		 boxY = subject.getRightY()	;
		 // inform all right-perpendicular children of their new locations and record dimensions
		 if (subject instanceof BasicLogicUI || subject instanceof BasicStringUI) {
		 	// Logic and string subjects keep a horizontal gap before their right children.
		 	boxX = boxX + horzSpace;
		 }
		 rightD = this.setRightOrigin(g, boxX, boxY);

		 boxX = subject.getBottomX();
		 boxY = subject.getBottomY() + vertSpace;
		 bottomD = setBottomOrigin(g, boxX, boxY);
		 
		// compute max width of component
		
		int maxWidth = subject.getDistanceFromLeft() + subject.getWidth() + rightD.width;
		if (rightD.width > 0 && (subject instanceof BasicLogicUI || subject instanceof BasicStringUI)) {
			maxWidth += (horzSpace - 1);
		}
		else --maxWidth;
		maxWidth = Math.max(maxWidth, 
			bottomRightWidth + subject.getLowerHorzOffset() + subject.getDistanceFromLeft());

		// compute max height of component

		int maxRightHeight = 0;
		if (rightChildren.size() > 0) {
			// Aligns the subject's right midpoint with the top right child's left midpoint before
			// adding the column height.
			maxRightHeight = (subject.getDistanceFromTop() + subject.getRightVertOffset()) -
			    (topRightChild.getLeftVertOffset() + topRightChild.getDistanceFromTop()) +
				rightD.height;
		}

		int maxBottomHeight = subject.getDistanceFromTop() + subject.getHeight();
		if (bottomD.height > 0) {
			maxBottomHeight += vertSpace + bottomD.height;
		}
		
		int maxHeight = Math.max(maxRightHeight, maxBottomHeight);
		
		

		if (bottomTooWide) {
			// Lays the bottom children out again, moved down by how far the right column reaches
			// below the subject.
			int indent =  Math.max(0, rightD.height - subject.getHeight() - subject.getDistanceFromTop());
			setBottomOrigin(g, boxX, boxY + indent);
			maxHeight = subject.getHeight() + subject.getDistanceFromTop() + indent + bottomD.height + vertSpace;
		}

		
		// final dimensions
		d = new Dimension(maxWidth, maxHeight);

		subject.setUIDimension(d);
		return d;
		}
		else {
		 // establish new origins and message parent of its new location
		 
		 Dimension rightD = setRightOrigin(g, offsetX + horzSpace, offsetY);
		 d = rightD;
		 subject.setUIDimension(d);
		 if (rightChildren.size() > 0) {
		 	d.width += horzSpace;
		 }
		 return d;
		}
	}


	/* set positions for children(and their children) of right-perpendicular (in start rep) subjects */
 	protected Dimension setRightOrigin(Graphics g, int offsetX, int offsetY) {
 		// dimensions
 		int vspace = ui.getVerticalSpace();
 		
 	// inform right children of their origins and collect dimensions
	
		int maxIn = 0, maxOut = 0;

		Graphics viewerGraphics = ui.getViewer().getGraphics();
		PlainBox.getTopHeight(viewerGraphics);
		if (viewerGraphics != null) viewerGraphics.dispose();

		int i, verticalOffset;
		// From the second child on, offsetY first moves down by that child's vertical offset.
		// After each child it advances by height - offset + vspace. Example: start 100, height 50,
		// offset 10, vspace 10 gives 150 before the next child's offset.
		for (i = 0; i < rightChildren.size(); i++) {
			Drawable d = (Drawable)rightChildren.elementAt(i);
			verticalOffset = d.getLeftVertOffset() + d.getDistanceFromTop();
			if (i > 0) {
				maxOut += vspace;
				offsetY += verticalOffset; 
			}
			Dimension dim = d.getDrawer().setOrigin(g, offsetX, offsetY);
						
			// update dimensions of rectangle that results from drawing right children
			maxOut += dim.height;
			maxIn = Math.max(maxIn, dim.width);
			offsetY += dim.height - verticalOffset + vspace;
		}
		
		return new Dimension(maxIn, maxOut);
 	}
	public void setSubject(Drawable d) {
		this.subject = d;
	}
}
