/*
 * Base for the on-screen view of one rule component. It holds the view's size, a dirty flag and
 * the relationship text, which is a property name taken from the component. paint and getSize
 * first call validate, which runs the subclass's _validate only while the view is dirty and then
 * clears the flag. Sizes are therefore measured once and reused until setDirty is called.
 * Subclasses provide _paint, _validate, popup and process.
 */
package wizard.rule.gui;

import com.ellelia.util.UnreachableCodeException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.node.Property;
import wizard.rule.NodeComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;

/**
 * The abstract superclass for all view user interface instances of a
 * rule component for the wizard.
 *
 */
public abstract class RuleComponentUI {
  protected RuleViewer viewer;
  protected RuleComponent component;
  private boolean dirty;
  protected boolean selected;
  protected int width;
  protected int height;
  protected String relationship;

  /**
   * Constructs a new instance of this abstract class, given
   * a viewer and the component being represented.
   */
  public RuleComponentUI(RuleViewer viewer, RuleComponent component) {
    this.viewer = viewer;
    this.component = component;
    // Starts dirty so the first paint or getSize measures the view.
    dirty = true;
    selected = false;
    if (component instanceof PropertyComponent) {
      // A property component without a property is rejected at construction by throwing.
      if (((PropertyComponent) component).getProperty() == null) {
        throw new UnreachableCodeException();
      }
      relationship = ((PropertyComponent)component).getProperty().getName();
    }
    else if (component instanceof NodeComponent) {
      Property property = ((NodeComponent)component).getProperty();
      // For a node component the property is optional; without one the relationship stays null.
      if (property!=null)
        relationship = property.getName();
    }
    else
      relationship = null;
  }
  public abstract void _paint(Graphics g, int x, int y);
  protected abstract void _validate(Graphics g);
  /**
   * Adds the single "Delete" menu item to the given popup menu.
   */
  protected void addStandardMenu(JPopupMenu menu) {
    JMenuItem i = new JMenuItem("Delete");
    i.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        delete();
      }
    });
    menu.add(i);
  }
  /**
   * Delete the component.
   */
  protected void delete() {
    // A component with no parent is treated as the rule's head, so deleting it empties the rule.
    RuleComponent parent = component.getParent();
    if (parent == null) {
      viewer.getRule().setHead(null);
    } else {
      parent.remove(component);
    }
    // Asks the viewer to re-lay out and repaint after the tree has changed.
    viewer.possibleResize();
  }
  /**
   * Selects this component.
   */
  public void doSelect() {}
  /**
   * Searches for a specific x,y point within this UI.  Note this default
   * implementation just checks the bounding box, but some UI's may want 
   * the find to be smarter in case of branching. 
   * 
   * @param x the x-coordinate within the parent component
   * @param y the y-coordinate within the parent component
   * 
   * @return the UI component found at the given point
   */
  public RuleComponentUI find(int x, int y, int locX, int locY) {
    // Bounds are inclusive on both sides. For example, x 10 and width 50 match locX 10 through 60
    // but not 61.
    return (locX >= x) && (locY >= y) && (locX <= x+width) && (locY <= y+height)
           ? this
           : null;
  }
  /**
   * Returns the height.
   */
  protected int getHeight() {
    return height;
  }
  /**
   * Returns the text for display in the relationship sub-element.
   */
  public String getRelationshipText() {
    return relationship;
  }
  /**
   * Returns the maximum space required for this UI.
   */
  public final Dimension getSize(Graphics g) {
    // Width and height are only current after validate, so getSize validates first.
    validate(g);
    return new Dimension(width, height);
  }
  /**
   * Returns the width.
   */
  protected int getWidth() {
    return width;
  }
  /**
   * Returns true if the UI is currently selected, false otherwise.
   */
  public boolean isSelected() {
    return selected;
  }
  public final void paint(Graphics g, int x, int y) {
    validate(g);
    // Validating first ensures the size is measured before _paint runs.
    _paint(g, x, y);
  }
  abstract void popup(Component comp, MouseEvent e);
  abstract void process(MouseEvent e);
  /**
   * Sets the dirty flag for this UI.  A dirty UI must be revalidated prior
   * to its next paint().
   */
  public final void setDirty() {
    dirty = true;
  }
  /**
   * Sets the height.
   */
  protected void setHeight(int h) {
    height = h;
  }
  /**
   * Sets the relationship text for a component.
   */
  public void setRelationshipText(String text) {
    relationship = text;
  }
  /**
   * Sets the width.
   */
  protected void setWidth(int w) {
    width = w;
  }
  /**
   * Returns the size of the UI -- assumes that validate() has been called.
   */
  public final Dimension unsafeGetSize() {
    // Returns the stored size without measuring; before any validate or setWidth/setHeight both
    // values are 0.
    return new Dimension(width, height);
  }
  public final void validate(Graphics g) {
    if (dirty) {
      _validate(g);
      // The flag is cleared only after _validate returns, so a measurement that throws leaves the
      // view dirty.
      dirty = false;
    }
  }
}
