package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The default drawing manager for a component with a single mandatory subcomponent
 * which appears after that subcomponent. Only used by set-structured elements
 */
public class DefaultBottomDrawer extends DefaultDrawer {
 
  /** The attached trigger output. */
  protected Drawable triggerOutput;

  /**
   * Create a new bottom drawing manager.
   * @param ui The rule viewer UI to draw for.
   */
  public DefaultBottomDrawer(DefaultRuleViewerUI ui) {
    super(ui);
  }

  /** 
   * Add a trigger output to this drawable.
   *
   * @param subject The output drawable to add.
   */
  public void addBottomChild(Drawable subject) {
    // 2 is the trigger output type
    if (subject instanceof BasicOutputUI &&
        ((BasicOutputUI)subject).getType()==2) {
      triggerOutput = subject;
      return;
    }
    super.addBottomChild(subject);
  }

  /** Paint the trigger output. */
  public void paint(Graphics g, int ox, int oy) {
    super.paint(g, ox, oy);
    if (triggerOutput != null) {
      triggerOutput.doPaint(g, ox, oy);
      Point p = ((BasicSetUI)subject).getTriggerOutputOrigin();
      // The connector runs from the trigger origin straight down one vertical space, which is
      // where setOrigin places the output.
      g.drawLine(p.x+ox, p.y+oy, p.x+ox, p.y+oy+ui.getVerticalSpace());
    }
  }

  /**
   * Draw a line from the bottom of the parent to the child.
   * 
   * @param g The <code>java.awt.Graphics</code> object.
   * @param ox X-offest.
   * @param oy Y-offest.
   */
  public void paintConnectorToParent(Graphics g, int ox, int oy) {
    RuleComponentUI pui = subject.getParentUI();
    if (pui == null) return;
    int parentX = pui.getBottomX() + ox;
    int parentY = pui.getBottomY() + oy;
    int myX = subject.getX() + ox;
    int myY = subject.getY() + oy;
    int midX = (parentX+myX)/2;
    // When aligned on one axis, a straight line is drawn only if the child is below the parent.
    // Otherwise nothing is drawn.
    if (parentX==myX || parentY==myY) {
      if (parentY < myY) {
        g.drawLine(parentX, parentY, myX, myY);
      }
    } 
    else { //use zig.zag lines
      // The zig-zag runs horizontal, vertical, horizontal. A parent at (0,0) and a child at
      // (100,40) give segments through (50,0) and (50,40).
      g.drawLine(parentX, parentY, midX, parentY);
      g.drawLine(midX, parentY, midX, myY);
      g.drawLine(midX, myY, myX, myY);    
    }
  }

  /** Remove a child drawable from this drawable. */
  public void removeChild(Drawable child) {
    if ((child instanceof BasicOutputUI) &&
            (((BasicOutputUI)child).getType() == 2)) {
      // The trigger reference is cleared, and the child is still passed to the inherited removal.
      triggerOutput = null;
    }
    super.removeChild(child);
  }

  /** Set the origin of the drawing manager. */
  public Dimension setOrigin(Graphics g, int ox, int oy) {
    Dimension d = super.setOrigin(g, ox, oy);
    if (triggerOutput != null) {
      BasicSetUI mui = (BasicSetUI)subject;
      Point p = mui.getTriggerOutputOrigin();
      int yindent = ui.getVerticalSpace();
      // One vertical space below the trigger origin, matching the connector drawn in paint.
      triggerOutput.setOrigin(p.x, p.y + yindent);
      // The height grows to reach the bottom of the trigger output, and never drops below the
      // component's own height.
      d.height = Math.max(p.y - mui.getY() + yindent + 
              triggerOutput.getHeight() + subject.getDistanceFromTop(), 
              subject.getUIDimension().height);
    }
    return d;
  }

  /**
   * Set the trigger output of this drawing manager.
   * @param o the output to set.
   */
  public void setTriggerOutput(Drawable o) {
    triggerOutput = o;
  }

}
