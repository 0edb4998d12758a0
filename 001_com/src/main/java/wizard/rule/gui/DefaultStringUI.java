/*
 * Shows a string rule component as a PlainBox that is sized and painted from it, with toString
 * returning the component's text.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.StringComponent;

class DefaultStringUI extends BasicStringUI implements Selectable
{
  protected PlainBox box;

  public DefaultStringUI(RuleViewer viewer, StringComponent c) {
    super(viewer, c);
	box = new PlainBox(this);
  }

  public void _paint(Graphics g, int x, int y) {
    box.paint(g, x, y);
  }

  protected void _validate(Graphics g) {
    box.validate(g);
  }
  
  public String toString() {
     return component.toString();
  }
}
