/*
 * Draws attached code as a small fixed-size page icon with a folded top-left corner.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.CodeComponent;

class DefaultCodeUI extends BasicCodeUI {

  public DefaultCodeUI(RuleViewer viewer, CodeComponent cc) {
    super(viewer, cc);
  }

  /**
   * Paints the code sign.
   *
   * @param g Graphics used for painting
   * @param startx x coordination for drawing edges
   * @param starty y coordination for drawing edges
   */
  @Override
  public void _paint(Graphics g, int startx, int starty) {
    //draw top edge.
    g.drawLine(startx + 5, starty, startx + 7, starty);
    //draw bottom edge.
    g.drawLine(startx, starty + 15, startx + 7, starty + 15);
    //draw left edge.
    g.drawLine(startx, starty + 5, startx, starty + 15);
    //draw right edge.
    g.drawLine(startx + 7, starty, startx + 7, starty + 15);
    //draw diagonal edge.
    g.drawLine(startx, starty + 5, startx + 5, starty);
    //draw folded corner.
    g.drawLine(startx, starty + 5, startx + 5, starty + 5);
    // Together with the diagonal and the short top edge, this line and the one above close off a 5
    // by 5 triangle at the top-left corner, which forms the fold.
    g.drawLine(startx + 5, starty + 5, startx + 5, starty);
  }

  @Override
  protected void _validate(Graphics g) {
    // The fixed size matches the icon's drawn extent, x offsets 0 to 7 and y offsets 0 to 15,
    // whatever Graphics is passed.
    width = 7;
    height = 15;
  }
}
