/*
 * Draws a collector as a downward-pointing pentagon with a circular trigger on a short arm to its
 * left, showing the trigger point as text, plus an optional label centred under the origin.
 * setDimensions has to run before painting or hit testing: it measures the trigger text, sizes the
 * circle, stretches the pentagon over a visible logic component, places the label and raises the
 * parent UI's minimum width. Shapes are kept relative to the origin (ox, oy); doPaint shifts them
 * to absolute coordinates and back, and find tests clicks against the same relative geometry.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

public class DefaultCollectorUI extends BasicCollectorUI {
	
	// ivars
	protected static int[] xcoords;
	protected int[] ycoords = initialYCoords;
	protected Polygon collector;
	/**
	 * Shared by all instances; because doPaint shifts it and then shifts it back, between paints
	 * it holds the arm from (-18, 10) to (-10, 10) relative to the origin.
	 */
	protected static Point[] triggerArm;
	protected Ellipse2D.Double triggerEllipse;
	protected Point centerOfTrigger; // center of ellipse representing trigger
	protected String label = ""; // label of the collector, if any
	/**
	 * Set in setDimensions from the measured trigger text; it stays 0 until then, so the trigger
	 * cannot be hit before the first layout.
	 */
	protected int radiusOfTrigger; 
	protected Point  triggerStringPosition;
	protected boolean triggerValid;
	protected boolean isExtended;
	protected Point labelPosition;
	
	// dimensions
	protected static int sWidth = 21;
	protected static int sHeight = 20;
	protected static int triggerArmLength = 8; 
	/**
	 * With sWidth 21 and sHeight 20 these are 0, 0, 10, 20, 10, which together with xcoords (-10,
	 * 10, 10, 0, -10) give a flat top 20 wide and a point 20 below the origin.
	 */
	static int[] initialYCoords = new int[] {0, 0, sWidth/2, sHeight, sWidth/2};
	
	// static initialization
	static {
		xcoords = new int[] {
			-sWidth/2, sWidth/2,
			sWidth/2, 0, -sWidth/2
		};
		triggerArm = new Point[] {
			new Point(-sWidth/2 - triggerArmLength, sWidth/2),
			new Point(-sWidth/2, sWidth/2)
		};
	}
	
	public DefaultCollectorUI(RuleViewer viewer, CollectorComponent cc, Drawer drawer) {
		super(viewer, cc, drawer);
		
		collector = new Polygon(xcoords, ycoords, xcoords.length);
		width = sWidth;
		height = sHeight;
		triggerValid = true;
		triggerEllipse = new Ellipse2D.Double();
		centerOfTrigger = new Point();
		triggerStringPosition = new Point();
		labelPosition = new Point();
	}
	
	/**
	 * Clears the minimum width that setDimensions forced on the parent UI before deleting, and the
	 * returned undo action restores the old value after replaying the superclass undo.
	 */
	public UndoAction delete() {
		final RuleComponentUI ui = cc.getParent().getUI();
		final int oldMinWidth = (ui != null) ? ui.getMinWidth() : 0;
		if (ui != null) ui.setMinWidth(0);
		final UndoAction action = super.delete();
		return new UndoAction() {
			
			public void fire() {
				action.fire();
				if (ui != null) ui.setMinWidth(oldMinWidth);
			}
			
		};
		 
	}
	
	 /**
	  * Shapes are stored relative to the origin, so they are moved to absolute positions here and
	  * moved back at the end.
	  */
	 public void doPaint(Graphics g, int offsetX, int offsetY) {
	 	
	 	offsetY += oy;
	 	offsetX += ox;
	 	
	 	// translate backstage
	 	collector.translate(offsetX, offsetY);
	 	int i;
	 	for (i = 0; i < 2; i++) {
	 		triggerArm[i].translate(offsetX, offsetY);
	 	}
	 	triggerEllipse.x += offsetX;
	 	triggerEllipse.y += offsetY;
	 	triggerStringPosition.translate(offsetX, offsetY);
	 	labelPosition.translate(offsetX, offsetY);

		// draw collector and connector
		g.setColor(getColor());
		g.fillPolygon(collector);
		g.setColor(Color.black);
		g.drawPolygon(collector);
		g.drawLine(triggerArm[0].x, triggerArm[0].y, triggerArm[1].x, triggerArm[1].y);
	
		// draw trigger
		g.setColor(getColor());
		// Red marks a trigger flagged invalid through setTriggerValid.
		if (triggerValid) g.setColor(getColor());
		else g.setColor(Color.red);
		g.fillOval((int)triggerEllipse.getX(), (int)triggerEllipse.getY(), 
			(int)triggerEllipse.getWidth(), (int)triggerEllipse.getHeight());
		g.setColor(Color.black);
		g.drawOval((int)triggerEllipse.getX(), (int)triggerEllipse.getY(), 
			(int)triggerEllipse.getWidth(), (int)triggerEllipse.getHeight());
		g.drawString(getTriggerString(), triggerStringPosition.x, triggerStringPosition.y);
		
		// draw label, if any
		if (!label.equals("")) { 
			g.drawString(label, labelPosition.x, labelPosition.y);
		}
	
	 	// translate back to where we were before
	 	collector.translate(-offsetX, -offsetY);
	 	triggerEllipse.x -= offsetX;
	 	triggerEllipse.y -= offsetY;
	 	for (i = 0; i < 2; i++) {
	 		triggerArm[i].translate(-offsetX, -offsetY);
	 	}
	 	triggerStringPosition.translate(-offsetX, -offsetY);
	 	labelPosition.translate(-offsetX, -offsetY);
	
	 }
	 
	    
	    // check to see if the user clicked on this UI element and return a pointer to
	    // it if so. Otherwise, call drawer.find
	    public RuleComponentUI find(int offsetX, int offsetY) {
	    	// Cleared first so that a trigger hit from an earlier click does not linger.
	    	triggerSelected = false;
	    	// see if the user clicked on the output associated with this collector.
	    	OutputComponent oc = cc.getOutput(2);
			// The output at index 2 is tested before the collector itself, so a click on it
			// selects the output.
			if (oc != null) {
				RuleComponentUI ui = viewer.getUI(oc).find(offsetX, offsetY);
				if (ui != null) return ui;
			}
			
			// see if the user clicked on the trigger
			if ((centerOfTrigger.x - offsetX + ox) * 
				(centerOfTrigger.x - offsetX + ox) + 
				(centerOfTrigger.y - offsetY + oy) *
				(centerOfTrigger.y - offsetY + oy) <= (radiusOfTrigger * radiusOfTrigger)) {
				// The squared distance is at most the radius squared: with radius 12 the centre is
				// at (ox - 30, oy + 10), so a click at (ox - 27, oy + 14) gives 9 + 16 = 25 <=
				// 144.
				triggerSelected = true;
				return this;
			}
			
			// see if the user clicked on the collector/connector combo
			
			if (offsetX > ox - width/2 && 
				offsetX < ox + width/2 && 
				offsetY > oy && 
				offsetY < oy + height) return this;
			else return drawer.find(offsetX, offsetY);
				
	    }
	    
	    public int getBottomX() {
			return ox;
		}
		
		public int getBottomY() {
			return oy + height;
		}
	    
		public CodeComponent getCode() {
	    	return pc.getCode();
	    }
	    
	    
		/**
		 * White when valid; otherwise the colour comes from the superclass.
		 */
		public Color getColor() {
			Color c = null;
			
			if (valid) c = new Color(255, 255, 255);
			else c = super.getColor();
			
			return c;
		}
		
		/**
		 * The trigger circle's diameter plus the arm, which is the space used left of the
		 * pentagon.
		 */
		public int getDistanceFromLeft() {
			return radiusOfTrigger * 2 + triggerArmLength;
		}
		
		/**
		 * Takes its top distance from the logic component beneath it, so the two line up.
		 */
		public int getDistanceFromTop() {
			RuleComponent rc = cc.getLogicComponent();
			if (rc != null) return rc.getUI().getDistanceFromTop();
			return 0;
		}
		
		public int getLeftVertOffset() {
			return width/2;
		}
		
		public int getLowerHorzOffset() {
			return width/2;
		}
	
		public OutputComponent getOutput() {
			return pc.getOutput();
		}
		
		public int getRadiusOfTrigger() {
			return radiusOfTrigger;
		}
		
		public int getRightVertOffset() {
			return width/2;
		}
		
		/**
		 * Uses the fixed sWidth and sHeight, so the right connection stays at (ox + 10, oy + 10)
		 * even when the pentagon is stretched.
		 */
		public int getRightX() {
			return ox + sWidth/2;
		}
		public int getRightY() {
			return oy + sHeight/2;
		}
		
		
		public int getTriggerArmLength() {
			return triggerArmLength;
		}
		
		// return absolute coordinates for the origin of the trigger
		public Point getTriggerOutputOrigin() {
			// The bottom of the trigger circle, directly below its centre.
			return new Point(ox - sWidth/2 - triggerArmLength - radiusOfTrigger,
			     			     oy + sHeight/2 + radiusOfTrigger);
		}		
		
		protected String getTriggerString() {
			// Pads with spaces, for example 3 becomes " 3 ", and the same string is both measured
			// and drawn, so the circle fits the text.
			return new StringBuffer(" ").append(Integer.toString(cc.getTriggerPoint())).append(" ").toString();
		}
		
		public int getUpperHorzOffset() {
			return width/2;
		}	
		
		public boolean isCollapsed() {
			return collapsed;
		}
	
	
		public boolean isOutside(int offsetX, int offsetY) { 
			// Bounds run from the left edge of the trigger to the right edge plus the laid-out
			// uiDimension.
			return (offsetX < ox - getDistanceFromLeft() - width/2 ||
				 offsetX > ox + width/2 + uiDimension.width ||
				 offsetY < oy || offsetY > oy + uiDimension.height);
		}
	
	
		public void setDimensions(Graphics g) {	
	
			super.setDimensions(g);
			
			// adjust height if a visible logic component sits under this collector
			RuleComponent rc = cc.getLogicComponent();
			int diff = 0;
			// For example, a logic box 30 high gives diff 20, height 40 and lower y values 30, 40,
			// 30.
			if (rc != null && rc.getUI().isVisible()) {
				diff = rc.getUI().getHeight() - sHeight/2;
				height = sHeight + diff;
				
				// stretch the lower points of the polygon
				int i;
				for (i = 2; i < 5; i++) {
					collector.ypoints[i] = initialYCoords[i] + diff;
				}
			}
			else { 
				// The points are reset so that a stretch from an earlier layout does not remain
				// once the logic component is hidden.
				height = sHeight;
				int i;
				for (i = 2; i < 5; i++) {
					collector.ypoints[i] = initialYCoords[i];
				}
			}
			
			FontMetrics fm = g.getFontMetrics();
			int fontAscent = fm.getMaxAscent();
			int textWidth = fm.stringWidth(getTriggerString());
			triggerStringPosition.x = -sWidth/2 - textWidth - triggerArmLength - 1;
			// 5 * 10 / 4 + 3 = 15 in integer arithmetic.
			triggerStringPosition.y = 5*(sWidth/2)/4 + 3;
			
			// For example, text 20 wide with ascent 12 gives radius 12, centre (-30, 10) and
			// ellipse box (-42, -2, 24, 24).
			radiusOfTrigger = Math.max(textWidth/2, fontAscent/2) + 2;
			centerOfTrigger.x = -sWidth/2 - triggerArmLength - radiusOfTrigger;
			centerOfTrigger.y = sHeight/2;
			
			triggerEllipse = new Ellipse2D.Double((double)(centerOfTrigger.x - radiusOfTrigger),
				                                       (double)(centerOfTrigger.y - radiusOfTrigger),
				                                       (double)(radiusOfTrigger*2),
				                                       (double)(radiusOfTrigger*2));
			
			label = cc.getLabel();
			if (!label.equals("")) {
				labelPosition.x = -g.getFontMetrics().stringWidth(label)/2;
				// 105 / 4 / 2 = 13, moved down by half of any stretch.
				labelPosition.y = 5*sWidth/4/2 + diff/2;
			}
			
			// update minimum width of the parent UI element.
			RuleComponentUI ui = cc.getParent().getUI();
			if (ui != null) {
				// Twice the extent to the left of the centre; with radius 12 it is 2 * (24 + 10 +
				// 8 + 1) = 86.
				ui.setMinWidth(2*(2 * radiusOfTrigger + sWidth/2 + triggerArmLength + 1));
			}
		}
	
		public void setTriggerValid(boolean valid) {
			this.triggerValid = valid;
		}
		
}
