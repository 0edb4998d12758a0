/*
 * Wraps an AWT component for context help, giving screen points for placing a help window below or
 * above it and highlighting it. Components that implement Highlightable handle highlighting
 * themselves; any other component gets a temporarily darker or brighter background, which
 * dehighlightComponent puts back.
 */
package COM.ellelia.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Default implementation of the ComponentForHelpIF (for help purposes).
 */
public class DefaultComponentForHelp implements ComponentForHelpIF { 
	private Component component;
	private Color savedBackground;// used for highlighting & dehighlighting
 
	public DefaultComponentForHelp(Component component) {
		this.component = component;	
	}
	
	public Component getComponent() {
		return component;	
	}
	
	/**
	 * Places the point below the component, a third of the way across: a component at (100,200)
	 * with size 90x30 gives (130,240). The component must be showing on screen for
	 * getLocationOnScreen to work.
	 */
	public Point desiredLocation() {
		Point point = component.getLocationOnScreen();
		Dimension dim = component.getSize();
		return new Point(point.x + dim.width/3, point.y + dim.height+10);
		
	}
	
	/**
	 * Uses the same x as desiredLocation but 10 pixels above the top edge, so the example above
	 * gives (130,190).
	 */
	public Point desiredLocationAbove() {
		Point point = component.getLocationOnScreen();
		Dimension dim = component.getSize();
		return new Point(point.x + dim.width/3, point.y - 10);
		
	}
	
	public void highlightComponent() {
		if (component instanceof Highlightable) {
			((Highlightable)component).highlightComponent();
		} else {
			// Saved so that dehighlightComponent can restore it.
			savedBackground = component.getBackground();	
			Color color = adjustColor(savedBackground);
			component.setBackground(color);	
		}
	}
	
	public void dehighlightComponent() {
		if (component instanceof Highlightable) {
			((Highlightable)component).dehighlightComponent();
		} else {
			if (savedBackground != null) {
				component.setBackground(savedBackground);	
			}		
			// Cleared so that a second dehighlight leaves the background alone.
			savedBackground = null;
		}
	}
	
	private Color adjustColor(Color origColor) {
		// White is darkened because brighter() would leave white unchanged.
		if (savedBackground.equals(Color.white)) {
			return origColor.darker();	
		} else {
			return origColor.brighter();		
		}
	}
}
