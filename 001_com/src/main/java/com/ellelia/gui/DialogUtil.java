/*
 * Places dialogs on screen, either centred over a component or near a mouse point, and always
 * clamps the result so the dialog's top-left keeps the whole dialog on screen where possible, and
 * never goes above or left of the screen origin.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 *  Dialog utilities class.
 *
 */
public class DialogUtil {



	/**
	 *  Center a dialog on a component.
	 *
	 *  @param c The component to center on.
	 *  @param dialog The dialog to center on the component.
	 */
	public static void centerDialog(Component c, Dialog dialog) {
		Dimension dSize = dialog.getSize();
		Dimension cSize = c.getSize();
		Dimension sSize = dialog.getToolkit().getScreenSize();
		Point p1 = c.getLocation();
		// Example: a component at (100,100) sized 800x600 and a dialog 200x100 give (100+300,
		// 100+250) = (400,350). The component's location is relative to its parent, so this gives
		// screen coordinates only for a top-level window.
		p1.translate((cSize.width - dSize.width) / 2, (cSize.height - dSize.height) / 2);
		// Clamp so the dialog's right edge stays on screen; if the dialog is wider than the
		// screen, max(0, …) pins it to the left edge.
		p1.x = Math.max(0, Math.min(p1.x, sSize.width - dSize.width));
		p1.y = Math.max(0, Math.min(p1.y, sSize.height - dSize.height));
		dialog.setLocation(p1.x, p1.y);
	}


	/**
	 *  Position a dialog relative to the point of a mouse event.
	 *
	 *  @param me The mouse event.
	 *  @param dialog The dialog to position.
	 */
	public static void positionDialog(MouseEvent me, Dialog dialog) {
		Dimension dSize = dialog.getSize();
		Dimension sSize = dialog.getToolkit().getScreenSize();
		Point p = me.getLocationOnScreen();
		// The mouse point on the screen is shifted right and down by half the dialog's size.
		p.translate(dSize.width/2, dSize.height/2);
		p.x = Math.max(0, Math.min(p.x, sSize.width - dSize.width));
		p.y = Math.max(0, Math.min(p.y, sSize.height - dSize.height));
		dialog.setLocation(p.x, p.y);
	}

}
