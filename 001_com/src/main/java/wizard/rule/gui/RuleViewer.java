/*
 * Swing component that shows one rule and hands sizing, painting, hit-testing and mouse input to a
 * pluggable RuleViewerUI. Its minimum and preferred sizes are the look-and-feel's measurement of
 * the rule, so an attached JScrollPane follows the rule's growth when possibleResize revalidates
 * it. The viewer also carries the node dictionary and an optional code generator for other code to
 * read.
 */
package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import java.util.Vector;

import wizard.app.WizardApp;
import wizard.code.CodeGenerator;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

/**
 * The basic viewer for a {@link wizard.rule.Rule} in Java Swing.
 * To use this class in a Swing application simply create a new instance
 * passing it a {@link wizard.node.NodeDictionary} and then 
 * {@link #setRule(Rule) set} the rule to view.
 * 
 *
 */
public class RuleViewer extends JComponent {
  protected JScrollPane scroller=null;
  protected NodeDictionary dictionary;
  protected Rule rule;
  protected RuleViewerUI lookAndFeel;
  protected CodeGenerator codeGenerator = null;
  /** Edits to take back, last one last; the copied component for the paste items. */
  protected Vector undoActions = new Vector();
  protected RuleComponent copy = null;
  /**
   * Keeps an edit to take back with undo (Ctrl+Z).
   */
  public void addUndoAction(UndoAction action) {
    if (action != null) undoActions.addElement(action);
  }
  public RuleComponent getCopy() {
    return copy;
  }
  /**
   * Lays the rule out again after an edit.
   */
  public void ruleChanged() {
    possibleResize();
  }
  public void setCopy(RuleComponent c) {
    copy = c;
  }
  /**
   * Whether the popups offer logic components.
   */
  public boolean showLogicComponents() {
    return true;
  }
  /**
   * Takes back the last edit; false when there is none.
   */
  public boolean undo() {
    if (undoActions.isEmpty()) return false;
    UndoAction a = (UndoAction) undoActions.lastElement();
    undoActions.removeElementAt(undoActions.size() - 1);
    a.fire();
    ruleChanged();
    return true;
  }
  /**
   * Constructs a new instance of this class, given a node dictionary
   * which will be used for display. 
   */
  public RuleViewer(NodeDictionary dictionary) {
    // The default look-and-feel is built around this viewer before init stores it.
    init(dictionary, new DefaultRuleViewerUI(this));
  }
  /**
   * Constructs a new instance of this class, given a node dictionary,
   * which will be used for display, and a user interface look-and-feel
   * instance.
   */
    public RuleViewer(NodeDictionary dictionary, RuleViewerUI laf) {
    init(dictionary, laf);
  }
  /**
   * Attach a JScrollPane to this Panel.  This allows the scroller to resize
   * the view dynamically.
   */
  public void attachScroller(JScrollPane scroller) {
    this.scroller = scroller;
  }
  /**
   * Clears the rule associated with this viewer.
   */
  public void clear() {
    // Only drops the rule; unlike setRule, it does not call possibleResize.
    rule = null;
  }
  /**
   * Returns true if the given x,y supplied in relative coordinates 
   * are within the bounds of the rule component. If so, then
   * the contains() method updates the tool tip text.
   */
  public boolean contains(int relX, int relY) {
    // Overrides JComponent.contains, so Swing's hit tests and tool tips react only over a drawn
    // rule component. Coordinates are relative to this viewer.
    RuleComponentUI ui = lookAndFeel.find(relX, relY);
    if (ui != null) {
      // Stop Rule Items from poping up tool tip text if Show Details mode is on
      if (!WizardApp.getWizardApp().getShowDetails()) {
        // With details off, the hovered component's relationship text becomes the tool tip; with
        // details on, that text is already drawn in the box.
        setToolTipText(ui.getRelationshipText());
      }
      return true;
    } 
    return false;
  }
  /**
   * Returns the code generator to use with this view.
   */
  public CodeGenerator getCodeGenerator() {
    return codeGenerator;
  }
  /**
   * Returns the dictionary used by this viewer to map nodes.
   */
  public NodeDictionary getDictionary() {
    return dictionary;
  }
  /**
   * Returns the maximum size of the panel.
   */
  public Dimension getMaximumSize() {
    return new Dimension(32767, 32767);
  }
  /**
   * Returns the minimum size needed to render the rule associated with this
   * viewer.
   */
  public Dimension getMinimumSize() {
    // With no rule the viewer asks for no space, and the insets are not added.
    if (rule == null) {
      return new Dimension(0, 0);
    }
    // Measures with this component's current Graphics, so the size depends on its font.
    Graphics g = getGraphics();
    try {
      return lookAndFeel.getSize(g);
    } finally {
      if (g != null) {
        g.dispose();
      }
    }
  }
  /**
   * Returns the preferred size of the component.
   */
  public Dimension getPreferredSize() {
    // Preferred size equals minimum size, so a scroll pane's viewport sizes to exactly the rule.
    return getMinimumSize();
  }
  public RuleViewerUI getRuleViewerUI() {
    return lookAndFeel;
  }
  /**
   * Returns the rule to view.
   */
  public Rule getRule() {
    return rule;
  }
  /**
   * Returns the user interface for this component, looking in the cache if 
   * it already exists or creating & saving the cache instance otherwise.
   */
  public RuleComponentUI getUI(RuleComponent comp) {
    return lookAndFeel.getUI(comp);
  }
  /**
   * Initialize the viewer.
   */
  protected void init(NodeDictionary dictionary, RuleViewerUI laf) {
    this.dictionary = dictionary;
    rule = null;
    lookAndFeel = laf;
    // The listener forwards clicks and popup triggers to whatever lookAndFeel holds when the event
    // arrives.
    addMouseListener(new RuleListener(this));
    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        undo();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
  }
  /**
   * Paints the rule given the current graphic context.
   */
  public void paint(Graphics g) {
    if (rule != null) {
      lookAndFeel.paint(g);
    }
  }
  /**
   * If there is a JScrollPane attached, invoke its validate() and repaint().
   * Otherwise invoke the viewer's validate() and repaint().
   */
  public void possibleResize() {
    if (scroller!=null) {
      // Invalidating the viewer and the scroll pane before validate makes them lay out again and
      // pick up the new preferred size.
      invalidate();
      scroller.invalidate();
      scroller.validate();
      scroller.repaint();
    } else {
      validate();
      repaint();
    }
  }
  /**
   * Sets the code generator to use with this viewer.
   */
  public void setCodeGenerator(CodeGenerator gen) {
    codeGenerator = gen;
  }
  /**
   * Sets the dictionary for this viewer.
   */
  public void setDictionary(NodeDictionary dictionary) {
    this.dictionary = dictionary;
  }
  /**
   * Sets the rule for this viewer and invalidates.
   */
  public void setRule(Rule rule) {
    this.rule = rule;
    // Re-lays out so that the new rule's size is picked up.
    possibleResize();
  }
  static class RuleListener extends MouseAdapter {
    private final RuleViewer ruleViewer;
    RuleListener(RuleViewer rv) {
      ruleViewer = rv;
    }
    public void mouseClicked(MouseEvent e) {
      ruleViewer.lookAndFeel.process(e);
    }
    public void mousePressed(MouseEvent e) {
      // Popup triggers are checked on both press and release because platforms differ in which
      // event carries them.
      if (e.isPopupTrigger()) {
        ruleViewer.lookAndFeel.popup(e);
      }
    }
    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        ruleViewer.lookAndFeel.popup(e);
      }
    }
  }
}
