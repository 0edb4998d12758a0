/*
 * Declares a layout helper for a Drawable subject that keeps two groups of children, bottom and
 * right. It paints them, finds components or connection points by coordinates, and reports the
 * horizontal and vertical spacing.
 */
package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;

public interface Drawer {

	void addBottomChild(Drawable c);

	void addRightChild(Drawable c);

	RuleComponentUI find(int x, int y);

	RuleComponentUI findConnectionPoint(int x, int y);

	Enumeration getBottomChildren();

	int getHorizontalSpace();

	Enumeration getRightChildren();

	int getVerticalSpace();

	int numberOfRightChildren();

	void paint(Graphics g, int x, int y);

	void paintConnectorToParent(Graphics g, int x, int y);

	void removeChild(Drawable comp);

	void removeRightChildren();

	void setNeedsConnectionPoint(boolean s);

	/**
	 * Takes a Graphics as well as the position and returns a Dimension.
	 */
	Dimension setOrigin(Graphics g, int x, int y);

	void setSubject(Drawable c);

}
