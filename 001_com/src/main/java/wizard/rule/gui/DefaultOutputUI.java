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

  public void _paint(Graphics g, int a, int b) {
    g.drawLine (a, b, a + 10, b);
    g.drawLine (a, b, a + 5, b + 8);
    g.drawLine (a + 5, b + 8, a + 10, b);
	
	// Rows of shrinking width fill the interior, from a+1..a+9 on row b+1 down to the single point
	// a+5 on rows b+6 and b+7.
	if (oc.getBody().length() != 0) {
    	g.drawLine (a + 1, b + 1, a + 9, b + 1);
    	g.drawLine (a + 2, b + 2, a + 8, b + 2);
    	g.drawLine (a + 3, b + 3, a + 7, b + 3);
    	g.drawLine (a + 4, b + 4, a + 6, b + 4);
    	g.drawLine (a + 4, b + 5, a + 6, b + 5);
    	g.drawLine (a + 5, b + 6, a + 5, b + 6);
    	g.drawLine (a + 5, b + 7, a + 5, b + 7);
	}
  }

  /**
   * The size covers x from a to a+10 (11 pixels) and y from b to b+8 (9 pixels), matching the
   * triangle drawn above.
   */
  protected void _validate(Graphics g) {
    width = 11;
    height = 9;
  }
  
}
