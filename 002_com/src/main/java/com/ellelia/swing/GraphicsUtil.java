package com.ellelia.swing;

import java.awt.Graphics;

/**
 * Drawing of semi-rounded rectangles: square corners on the left, rounded corners on the right
 * (with the same 8 pixel arc as the rounded boxes). Width and height count as in drawRoundRect and
 * fillRoundRect.
 */
public class GraphicsUtil
{
	static final int ARC = 8;

	public static void drawSemiRoundRect(Graphics g, int x, int y, int width, int height)
	{
		int r = ARC / 2;
		g.drawLine(x, y, x + width - r, y);
		g.drawArc(x + width - ARC, y, ARC, ARC, 0, 90);
		g.drawLine(x + width, y + r, x + width, y + height - r);
		g.drawArc(x + width - ARC, y + height - ARC, ARC, ARC, 270, 90);
		g.drawLine(x + width - r, y + height, x, y + height);
		g.drawLine(x, y + height, x, y);
	}

	public static void fillSemiRoundRect(Graphics g, int x, int y, int width, int height)
	{
		g.fillRoundRect(x, y, width, height, ARC, ARC);
		g.fillRect(x, y, width / 2, height);
	}
}
