package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.ChoiceComponent;

/**
 * An implementation of a choice component's UI.
 */
public class DefaultChoiceUI extends BasicChoiceUI implements Selectable {

  /**
   * The box to display in.
   */
  protected PlainBox box = new PlainBox(this);

  /**
   * Create a new choice UI object.
   *
   * @param viewer The rule viewer that will display the UI.
   * @param cc The choice component being displayed.
   * @param drawer The drawing manage for this component.
   */
  public DefaultChoiceUI(RuleViewer viewer, ChoiceComponent cc, Drawer drawer) {
    super(viewer, cc, drawer);
  }

  /** Standard painting mechanism. */
  public void doPaint(Graphics g, int ox, int oy) {
    // This UI's own offset is added to the given origin, and the box is raised by
    // getLeftVertOffset.
    box.paint(g, ox+this.ox, oy+this.oy-getLeftVertOffset());
  }

  /** Set the default dimensions for this component. */
  public void setDimensions(Graphics g) {
    super.setDimensions(g);

    // The box is sized from the choice values after the inherited dimensions are set.
    box.setDimensions(g, cc.getValues());

  }

}
