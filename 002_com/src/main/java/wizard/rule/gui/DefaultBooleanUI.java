package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.BooleanComponent;

/**
 * A standard implementation of a boolean component's UI.
 */
public class DefaultBooleanUI extends BasicBooleanUI implements Selectable {

  /** True display label. */
  protected static final String nlT = "T";
  /** False display label. */
  protected static final String nlF = "F";
    
  /** The attached box (used for dimension and display). */
  protected PlainBox box = new PlainBox(this);

  /**
   * Create a new boolean UI object.
   *
   * @param viewer The rule viewer that will display the UI.
   * @param bc The boolean component being displayed.
   * @param drawer The drawing manager for this component.
   */
  public DefaultBooleanUI(RuleViewer viewer, BooleanComponent bc, 
          Drawer drawer) {
    super(viewer, bc, drawer);
  }

  /** Paint the associated box. */
  public void doPaint(Graphics g, int x, int y) {
    // The component's own offset is added to the given origin, and the box is raised by
    // getLeftVertOffset.
    box.paint(g, x+ox, y+oy-getLeftVertOffset());
  }

  /** Set dimensions for the associated box. */
  public void setDimensions(Graphics g) {
    super.setDimensions(g);
    // The inherited dimensions are set before the box is sized.
    box.setDimensions(g);
  }

  /** The string representation of this boolean. */
  public String toString() {
    // true displays as "T" and false as "F".
    return (bc.getValue()) ? nlT : nlF;
  }
}
