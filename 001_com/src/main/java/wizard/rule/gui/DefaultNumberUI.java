/*
 * Shows a number rule component as a PlainBox around its text. The box is painted with paint when
 * isValid() holds and with paintHatched otherwise, and toString gives the component's text.
 */
package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.NumberComponent;

class DefaultNumberUI extends BasicNumberUI  implements Selectable
{
  protected PlainBox box;

  public DefaultNumberUI(RuleViewer viewer, NumberComponent c) {
    super(viewer, c);
	box = new PlainBox(this);
  }

  public void _paint(Graphics g, int x, int y) {
  	if (isValid())
		box.paint(g, x, y);
	else
		box.paintHatched(g, x, y);
  }

  protected void _validate(Graphics g) {
	box.validate(g);
  }
    
  public String toString() {
     return component.toString();
  }
}
