/*
 * Draws a number component as a plain box, placed at the caller's origin plus this UI's offset and
 * raised by its left vertical offset.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.NumberComponent;

public class DefaultNumberUI extends BasicNumberUI implements Selectable {
    protected PlainBox box;

    public DefaultNumberUI(RuleViewer v, NumberComponent i, Drawer d) {
        super(v, i, d);
        box = new PlainBox(this);
    }

    public void doPaint(Graphics g, int x, int y) {
        box.paint(g,
		  x + ox,
		  y + oy - getLeftVertOffset());
    }

    public void setDimensions(Graphics g) {
        // The base class sizes this UI before the box is sized.
        super.setDimensions(g);
        box.setDimensions(g);
    }

    public String toString() {
        return component.toString();
    }
}
