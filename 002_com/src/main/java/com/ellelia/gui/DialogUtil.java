/*
 * Places dialogs on screen, either centred over a component or offset from a mouse event, then
 * clamps the position so the whole dialog stays on screen.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class DialogUtil {

	/** centers a dialog relative to another component */
	public static void centerDialog(Component context, Component dialog) {
		Dimension d = dialog.getSize();
		Dimension cd = context.getSize();
		Dimension sd = dialog.getToolkit().getScreenSize();
		Point p = context.getLocation();
		p.translate((cd.width - d.width) / 2, (cd.height - d.height) / 2);
		// Clamps to the screen: with a 1024-wide screen and a 300-wide dialog, x=900 becomes 724,
		// and negative values become 0.
		p.x = Math.max(0, Math.min(p.x, sd.width - d.width));
		p.y = Math.max(0, Math.min(p.y, sd.height - d.height));
		dialog.setLocation(p.x, p.y);
	}

	/** centers a dialog relative to another component */
	public static void centerDialog(Component context, Dialog dialog) {
		Dimension d = dialog.getSize();
		Dimension cd = context.getSize();
		Dimension sd = dialog.getToolkit().getScreenSize();
		Point p = context.getLocation();
		p.translate((cd.width - d.width) / 2, (cd.height - d.height) / 2);
		p.x = Math.max(0, Math.min(p.x, sd.width - d.width));
		p.y = Math.max(0, Math.min(p.y, sd.height - d.height));
		dialog.setLocation(p.x, p.y);
	}
	
	/** positions a dialog at the position of a mouse event */
	public static void positionDialog(MouseEvent e, Dialog dialog) {
		Dimension d = dialog.getSize();
		Dimension sd = dialog.getToolkit().getScreenSize();
		Point p = e.getLocationOnScreen();
		// Offsets by half the dialog size from the mouse point: a 200×100 dialog for a press at
		// (50,60) lands at (150,110) before clamping.
		p.translate(d.width / 2, d.height / 2);
		p.x = Math.max(0, Math.min(p.x, sd.width - d.width));
		p.y = Math.max(0, Math.min(p.y, sd.height - d.height));
		dialog.setLocation(p.x, p.y);
	}
}
