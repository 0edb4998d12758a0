/*
 * Lays out and draws a rule inside a RuleViewer and routes mouse events to the component views.
 * paint centers the head component's view in the viewer and records that offset in inX and inY.
 * find, popup and process then hit-test against that offset, so they match what was last painted.
 * Views are made by the subclass's createUI once per component and stored on the component.
 */
package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import wizard.rule.Rule;
import wizard.rule.RuleComponent;

/**
 * An interface for displaying a given rule using a pluggable
 * look-and-feel.  The idea is to allow clients
 * to derive custom definitions for displaying rules.
 *
 */
public abstract class RuleViewerUI {
  /**
   * Padding that is added only to the reported size; paint centers by the viewer's actual size
   * instead.
   */
  protected Insets insets;
  /** The coordinates for the computed inset x. */
  protected int inX;
  /** The coordinates for the computed inset y. */
  protected int inY;
  /** Backpointer to my RuleViewer. */
  protected RuleViewer viewer;
  /**
   * Constructs a new instance of this class, given its parent viewer.
   * The insets default to (2,2,2,2).
   */
  protected RuleViewerUI(RuleViewer viewer) {
    this.viewer = viewer;
    insets = new Insets(2, 2, 2, 2);
  }
  /**
   * Constructs a new instance of this class, given its parent viewer and
   * some insets.
   */
  protected RuleViewerUI(RuleViewer viewer, Insets insets) {
    this.viewer = viewer;
    this.insets = insets;
  }
  /**
   * Creates and returns a new user interface for the rule component.
   */
  public abstract RuleComponentUI createUI(RuleComponent comp);
  /**
   * Searches for a specific relative x,y point within this UI.<br>
   * <b>NOTE: The x,y point must be <i>relative</i> to the current component.</b>
   *
   * @param relX relative x coordinate to search for.
   * @param relY relative y coordinate to search for.
   *
   * @return the UI component found at the given point or <tt>null</tt> if the
   * point wasn't found
   */
  public RuleComponentUI find(int relX, int relY) {
    RuleComponent head = getHead();
    if (head != null) {
      // Starts the search at the head's view, placed at the last paint offset; any descent into
      // children is left to that view's find.
      return getUI(head).find(inX, inY, relX, relY);
    }
    return null;
  }
  /**
   * Returns the head of the rule.
   */
  protected RuleComponent getHead() {
    Rule r = viewer.getRule();
    if (r != null) {
      return r.getHead();
    }
    return null;
  }
  /**
   * Returns the rule associated with this viewer.
   */
  protected Rule getRule() {
    return viewer.getRule();
  }
  /**
   * Returns the maximum space required for the rule in this viewer's rule.
   */
  public Dimension getSize(Graphics g) {
    RuleComponent head = getHead();
    if (head == null) {
      // An empty rule still asks for its insets, for example 4 by 4 with the default insets.
      return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    } else {
      Dimension dim = getUI(head).getSize(g);
      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;
      return dim;
    }
  }
  /**
   * Returns the user interface for this component, looking in the cache if 
   * it already exists or creating & saving the cache instance otherwise.
   */
  protected RuleComponentUI getUI(RuleComponent comp) {
    // A view already stored on the component is reused, so createUI runs only for components that
    // have none.
    RuleComponentUI ui = comp.getUI();
    if (ui == null) {
      ui = createUI(comp);
      comp.setUI(ui);
    }
    return ui;
  }
  /**
   * Paints the rule given the current graphic context.
   */
  public void paint(Graphics g) {
    RuleComponent head = getHead();
    if (head != null) {
      RuleComponentUI ui = getUI(head);
      Dimension prefSize = ui.getSize(g);
      Dimension vrSize = viewer.getSize();
      // Centering offsets. For example, a 300 by 200 viewer and a 100 by 50 rule give inX 100 and
      // inY 75; a viewer smaller than the rule gives negative offsets.
      inX = (vrSize.width - prefSize.width) / 2;
      inY = (vrSize.height - prefSize.height) / 2;
      ui.paint(g, inX, inY);
    }
  }
  /**
   * Generates a popup menu.
   */
  public void popup(MouseEvent e) {
    RuleComponentUI ui = find(e.getX(), e.getY());
    if (ui != null) {
      // The viewer is passed as the component the popup belongs to.
      ui.popup(viewer, e);
    }
  }
  /**
   * Processes a mouse button event.
   */
  public void process(MouseEvent e) {
    RuleComponentUI ui = find(e.getX(), e.getY());
    if (ui != null) {
      ui.process(e);
    }
  }
}
