/*
 * Target to which Console.drop hands a dropped object, with the point given in the target's own
 * coordinates.
 */
package com.ellelia.gui;

import java.awt.Point;

public interface DropSite {
	boolean acceptsDrop(Point p, Object inHand);

	void acceptDrop(Point p, Object inHand);
}
