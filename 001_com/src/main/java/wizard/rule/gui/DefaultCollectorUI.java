/*
 * Renders a collector rule component as a funnel-shaped glyph. A ParentUI drawer does the
 * painting, layout and hit-testing, and calls back into this class through the ParentUISlave
 * methods doPaint and doValidate. Code, output and query lookups are forwarded to pc, while
 * getCollector always returns null.
 */
package wizard.rule.gui;

import java.awt.Graphics;
import java.util.Vector;

import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.OutputComponent;

class DefaultCollectorUI extends BasicCollectorUI implements ParentUISlave 
{
  ParentUI drawer;

  public DefaultCollectorUI(RuleViewer viewer, CollectorComponent c) {
    super(viewer, c);
    drawer = new ParentUI(viewer, this);
  }

  public void _paint(Graphics g, int x, int y) {
    drawer.paint(g, x, y);
  }

  protected void _validate(Graphics g) {
    super._validate();
    drawer.validate(g);
  }

  /**
   * Draws a 20-wide, 10-deep open box whose lower corners converge to a tip at (a+10, b+19), so
   * the glyph spans x from a to a+20.
   */
  public void doPaint(Graphics g, int a, int b) {
    g.drawLine(a, b, a + 20, b);
    g.drawLine(a, b, a, b + 10);
    g.drawLine(a + 20, b, a + 20, b + 10);
    g.drawLine(a, b + 10, a + 10, b + 19);
    g.drawLine(a + 10, b + 19, a + 20,  b + 10);
  }

  /**
   * Reports a fixed 21-by-19 size to the drawer whatever the Graphics or component contents are.
   */
  public void doValidate(Graphics g, ParentUI drawer) {
    drawer.setSize (21, 19);
  }

  /**
   * Points outside the box from (x, y) to (x+width, y+height) are rejected before the drawer is
   * asked; the edges count as inside, so a == x + width still hits.
   */
  public RuleComponentUI find(int x, int y, int a, int b) {
    if (a < x || b < y ||  a > x + width  ||  b > y + height)
      return null;
    return drawer.find(x, y, a, b);
  }

  public CodeComponent getCode() {
    return pc.getCode();
  }

  // Deliberately returns null rather than the parent's collector.
  public CollectorComponent getCollector() {
    return null;
  }

  public OutputComponent getOutput() {
    return pc.getOutput();
  }

  public Vector getQueries() {
    return pc.getQueries();
  }

  public boolean isCollapsed() {
	return collapsed;
  }

  public void setSize (int a, int b) {
    width = a;
    height = b;
  }
  
}
