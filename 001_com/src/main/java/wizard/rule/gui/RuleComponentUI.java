/*
 * Base for the on-screen view of one rule component. It holds the view's size, a dirty flag and
 * the relationship text, which is a property name taken from the component. paint and getSize
 * first call validate, which runs the subclass's _validate only while the view is dirty and then
 * clears the flag. Sizes are therefore measured once and reused until setDirty is called.
 * Subclasses provide _paint, _validate, popup and process.
 */
package wizard.rule.gui;

import com.ellelia.util.UnreachableCodeException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.NodeComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;

/**
 * The abstract superclass for all view user interface instances of a
 * rule component for the wizard.
 *
 */
public abstract class RuleComponentUI implements Drawable {
  protected static final String strPaste = "Paste";
  protected static final String strPasteAs = "Paste As";
  protected static final String strCreateCollector = "Create Collector";
  protected RuleViewer viewer;
  protected RuleComponent component;
  private boolean dirty;
  protected boolean selected;
  protected int width;
  protected int height;
  protected String relationship;
  /**
   * The Drawer layout (the logic and set UIs): origin, measured size, the drawer that places the
   * children, the popup being built and whether the rule checker found the component valid.
   */
  protected int ox;
  protected int oy;
  protected Drawer drawer;
  protected Dimension uiDimension = new Dimension();
  protected JPopupMenu menu;
  protected boolean valid = true;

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
    if (component instanceof PropertyComponent && !(component instanceof ParentComponent)) {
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

  public RuleComponentUI(RuleViewer viewer, RuleComponent component, Drawer drawer) {
    this(viewer, component);
    this.drawer = drawer;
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
   * The edit items of a popup: Copy puts the component where the paste items take it from.
   */
  protected void addEditMenuItems(JMenu menu) {
    JMenuItem i = new JMenuItem("Copy");
    i.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewer.setCopy(component);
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
      parent.removeChild(component);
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
  public int getHeight() {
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
  public int getWidth() {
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
  /**
   * Starts the popup menu; a subclass adds its items and shows it. False means no popup here.
   */
  boolean popup(Component comp, MouseEvent e) {
    menu = new JPopupMenu();
    return true;
  }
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
  // Drawable: the Drawer layout. oy is the height of the connecting line.
  public void doPaint(Graphics g, int x, int y) {
    paint(g, x + ox, y + oy - getLeftVertOffset());
  }
  public RuleComponentUI find(int x, int y) {
    return find(ox, oy - getLeftVertOffset(), x, y);
  }
  public int getBottomX() { return ox; }
  public int getBottomY() { return oy - getLeftVertOffset() + height; }
  public Color getColor() { return valid ? Color.black : Color.red; }
  public RuleComponent getComponent() { return component; }
  public NodeDictionary getDictionary() { return viewer.getDictionary(); }
  public int getDistanceFromLeft() { return 0; }
  public int getDistanceFromTop() { return 0; }
  public Drawer getDrawer() { return drawer; }
  public int getLeftVertOffset() { return 0; }
  public int getLowerHorzOffset() { return 0; }
  public RuleComponentUI getParentUI() {
    return component.getParent() == null ? null : component.getParent().getUI();
  }
  public int getRightVertOffset() { return getLeftVertOffset(); }
  public int getRightX() { return ox + width; }
  public int getRightY() { return oy - getLeftVertOffset() + getRightVertOffset(); }
  public String getToolTip() { return null; }
  public Dimension getUIDimension() { return uiDimension; }
  public int getUpperHorzOffset() { return 0; }
  public int getX() { return ox; }
  public int getY() { return oy; }
  public boolean isVisible() { return true; }
  /**
   * Takes the size the last validate measured as the UI's dimension.
   */
  public void setDimensions(Graphics g) { uiDimension = new Dimension(width, height); }
  public void setOrigin(int x, int y) { ox = x; oy = y; }
  public void setUIDimension(Dimension dim) { uiDimension = dim; }
  /**
   * The rule checker marks invalid components; getColor turns red for them (the set operator
   * view draws with it).
   */
  public void setValid(boolean valid) {
    this.valid = valid;
    setDirty();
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
