/*
 * Draws an output rule component as a small downward triangle at a fixed 11-by-9 size, filled in
 * when its body text is non-empty.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.OutputComponent;

class DefaultOutputUI extends BasicOutputUI
{
  public DefaultOutputUI(RuleViewer viewer, OutputComponent c) {
    super(viewer, c);
  }

  public void _paint(Graphics g, int x, int y) {
    g.drawLine (x, y, x + 10, y);
    g.drawLine (x, y, x + 5, y + 8);
    g.drawLine (x + 5, y + 8, x + 10, y);
	
	// Rows of shrinking width fill the interior, from x+1..x+9 on row y+1 down to the single point
	// x+5 on rows y+6 and y+7.
	if (oc.getBody().length() != 0) {
    	g.drawLine (x + 1, y + 1, x + 9, y + 1);
    	g.drawLine (x + 2, y + 2, x + 8, y + 2);
    	g.drawLine (x + 3, y + 3, x + 7, y + 3);
    	g.drawLine (x + 4, y + 4, x + 6, y + 4);
    	g.drawLine (x + 4, y + 5, x + 6, y + 5);
    	g.drawLine (x + 5, y + 6, x + 5, y + 6);
    	g.drawLine (x + 5, y + 7, x + 5, y + 7);
	}
  }

  /**
   * The size covers x to x+10 (11 pixels) and y to y+8 (9 pixels), matching the
   * triangle drawn above.
   */
  protected void _validate(Graphics g) {
    width = 11;
    height = 9;
  }
  
}
