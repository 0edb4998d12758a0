/*
 * Draws an output as a small downward triangle centred on its x offset, filled when the output's
 * body is non-empty and outlined red when not valid.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import wizard.rule.OutputComponent;

public class DefaultOutputUI extends BasicOutputUI {
    protected boolean outputValid;
    protected RuleViewer viewer;
    protected static int sWidth = 11;
    protected static int sHeight = 9;
    /**
     * Integer division gives x points -5, 0 and 5 and y points 0, 8 and 0.
     */
    protected static int[] xcoords = { -sWidth / 2,
                               -sWidth / 2 + 5,
                               -sWidth / 2 + 10 };
    protected static int[] ycoords = { 0,
                               sHeight - 1,
                               0 };
    protected static Polygon outgon = new Polygon(xcoords, ycoords, 3);
    
    public DefaultOutputUI(RuleViewer v, OutputComponent o, Drawer d) {
        super(v, o, d);
        viewer = v;
        // dimensions of white space, height is distance to triangle
        width = sWidth;
        height = sHeight;
        
        outputValid = true;
    }

    public void doPaint(Graphics g, int x, int y) {
        // The shared static polygon is translated into place and back afterwards, so every
        // instance draws from the same base shape.
        outgon.translate(ox + x, oy + y);
        Color c = g.getColor();
        g.setColor(viewer.getBackground());
        g.fillPolygon(outgon);
        if (valid) 
            g.setColor(Color.black); 
        else
            g.setColor(Color.red); 
        g.drawPolygon(outgon);
        if (oc.getBody().length() > 0) 
            g.fillPolygon(outgon);
        g.setColor(c); 
        outgon.translate(-(ox + x), -(oy + y));
    }

    public RuleComponentUI find(int x, int y) {
	// Points outside the box from ox-5 to ox+5 and oy to oy+9 are passed on to the drawer.
	if ((x < (ox - width / 2)) || (x > ox + width / 2) ||
	    (y < oy) || (y > oy + height))
	    return drawer.find(x, y);
	else
	    return this;
    }

    public boolean isOutside(int x, int y) {
        return ((x < (ox - width / 2)) || (x > ox + width / 2) ||
               (y < oy) || (y > oy + height));
    }

}
