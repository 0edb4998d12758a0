/*
 * Draws a choice component as a plain box filled with the component's values. Both sizing and
 * painting read the values from the component on each call, so each call sees the current list.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.ChoiceComponent;

class DefaultChoiceUI extends BasicChoiceUI
        implements Selectable {

  protected PlainBox box;

  public DefaultChoiceUI(RuleViewer viewer, ChoiceComponent component) {
    super(viewer, component);
    box = new PlainBox(this);
  }

  /**
   * Paints the value box with the choice values.
   *
   * @param g    Graphics to paint on
   * @param startx    x to start painting from
   * @param starty    y to start painting from
   */
  @Override
  public void _paint(Graphics g, int startx, int starty) {
    // The values are fetched again at paint time rather than cached from validate.
    box.paint(g, startx, starty, cc.getValues());
  }

  /**
   * Calculates width and height needed to display graphic.
   *
   * @param g Graphics used for painting
   */
  @Override
  protected void _validate(Graphics g) {
    box.validate(g, cc.getValues());
  }

}
