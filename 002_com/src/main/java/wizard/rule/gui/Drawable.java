/*
 * Declares what the rule layout needs from one drawn rule item: an origin, painting at a point,
 * hit-testing by coordinates, and its size, offsets and edge points. It also links the item to its
 * model component, its parent's UI and the Drawer that lays it out.
 */
package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import wizard.rule.RuleComponent;

public interface Drawable {

	/**
	 * Sets the origin of this drawable component to the specified point.
	 */
	void setOrigin(int x, int y);

	void doPaint(Graphics g, int x, int y);

	/**
	 * Returns the RuleComponentUI found at the given point.
	 */
	RuleComponentUI find(int x, int y);

	public int getBottomX();

	public int getBottomY();

	RuleComponent getComponent();

	Drawer getDrawer();

	int getDistanceFromLeft();

	int getDistanceFromTop();

	int getHeight();

	int getLeftVertOffset();

	int getLowerHorzOffset();

	RuleComponentUI getParentUI();

	int getRightVertOffset();

	int getRightX();

	int getRightY();

	Dimension getUIDimension();

	int getUpperHorzOffset();

	int getWidth();

	int getX();

	int getY();

	boolean isVisible();

	void setUIDimension(Dimension dim);

}
