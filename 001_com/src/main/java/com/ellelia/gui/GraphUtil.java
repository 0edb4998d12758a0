/*
 * Draws pie charts by filling one arc per non-zero value in its matching colour, then tracing a
 * black radius line and arc outline over each slice.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 *  Utility class for creating specialized graph images.
 *
 */
public class GraphUtil {


	/**
	 *  Draw a pie chart.
	 *
	 *  @param g2d The graphics context to draw the pie chart in.
	 *  @param colors The colors for the slices.
	 *  @param data The slices.
	 *  @param x The x center of the pie.
	 *  @param y The y center of the pie.
	 *  @param radius The radius of the pie.
	 */
	public static void PieChart(Graphics2D g2d, Color colors[], int data[], int x, int y, int radius) {
		// The bounding square has its top-left at (x-radius, y-radius), so xLeft+xCenter is the
		// centre x and yTop+yCenter the centre y.
		int xLeft = x - radius;
		int yTop = y - radius;
		int xCenter = radius;
		int yCenter = radius;
		int diameter = radius * 2;
		int total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}
		// With an all-zero or empty data array nothing is drawn, which also avoids dividing by
		// zero below.
		if (total == 0) {
			return;
		}
		int startAngle = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				// Angles are scaled from running data sums and truncated to whole degrees.
				// Example: data {1,1,2} and a total of 4 give slices starting at 0, 90 and 180
				// degrees with spans of 90, 90 and 180. Zero entries are skipped, so their colours
				// are never read.
				int a = startAngle * 360 / total;
				int angle = data[i] * 360 / total;
				startAngle += data[i];
				g2d.setColor(colors[i]);
				g2d.fillArc(xLeft, yTop, diameter, diameter, a, angle);
			}
		}
		g2d.setColor(Color.black);
		startAngle = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				double rad = startAngle * 2 * 3.14159 / total;
				int xEnd = xLeft + xCenter + (int)(xCenter * Math.cos(rad));
				// The sine term is subtracted because screen y grows downward while arc angles run
				// counter-clockwise from three o'clock; in the example the dividers point right,
				// up and left.
				int yEnd = yTop + yCenter - (int)(yCenter * Math.sin(rad));
				g2d.drawLine(xLeft + xCenter, yTop + yCenter, xEnd, yEnd);
				int a = startAngle * 360 / total;
				int angle = data[i] * 360 / total;
				startAngle += data[i];
				g2d.drawArc(xLeft, yTop, diameter, diameter, a, angle);
			}
		}
	}


}
