/*
 * Draws a boolean component as a plain box, with sizing and painting both delegated to a PlainBox
 * bound to this UI, and gives T or F as its text form.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.BooleanComponent;

class DefaultBooleanUI extends BasicBooleanUI
        implements Selectable {

  protected PlainBox box;

  public DefaultBooleanUI(RuleViewer viewer, BooleanComponent component) {
    super(viewer, component);
    box = new PlainBox(this);
  }

  /**
   * Paints the value box.
   *
   * @param g    Graphics to paint on
   * @param startx    x to start painting from
   * @param starty    y to start painting from
   */
  @Override
  public void _paint(Graphics g, int startx, int starty) {
    box.paint(g, startx, starty);
  }

  /**
   * Calculates width and height needed to display graphic.
   *
   * @param g Graphics used for painting
   */
  @Override
  protected void _validate(Graphics g) {
    // Sizing is left to the box; this class sets no width or height itself.
    box.validate(g);
  }

  @Override
  public String toString() {
    return bc.getValue() ? "T" : "F";
  }
}
