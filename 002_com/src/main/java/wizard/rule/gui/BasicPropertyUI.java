/*
 * Gives property-component UIs their base editing behaviour: attaching children with undo, the
 * collector menu, paste and paste-as entries, and hit testing. Subclasses override canAcceptPaste
 * and addPasteAsMenuItems to widen what may be pasted, and addEditMenuItems checks both against
 * the viewer's copied component. The vertical offsets come from the box top height, and isOutside
 * uses them for its bounds test.
 */
package wizard.rule.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.rule.CollectorComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

abstract class BasicPropertyUI extends RuleComponentUI {

  protected PropertyComponent pc;

  public BasicPropertyUI(RuleViewer viewer, PropertyComponent pc, Drawer d) {
    super(viewer, pc, d);
    this.pc = pc;
  }

  protected UndoAction addChildComponent(RuleComponent rc) {

    return addChildComponent(rc, -1);
  }

  /**
   * Attaches rc and notifies the viewer; the returned UndoAction deletes rc through its UI, and it
   * only takes effect once a caller hands it to viewer.addUndoAction.
   */
  protected UndoAction addChildComponent(final RuleComponent rc, int index) {

    pc.addChildComponent(rc, index);
    viewer.ruleChanged();

    return new UndoAction() {
      public void fire() {
        rc.getUI().delete();
      }
    };
  }

  protected void addCollectorMenu(JPopupMenu menu) {

    // A component holds at most one set component, so the collector item appears only while there
    // is none.
    if (pc.getSetComponent() == null) {

      JMenuItem mi = new JMenuItem(strCreateCollector);

      mi.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            CollectorComponent collector = new CollectorComponent(pc.getRule());
            viewer.addUndoAction(addChildComponent(collector));
          }
        });

      menu.add(mi);
    }
  }

  protected void addEditMenuItems(JMenu menu) {

    super.addEditMenuItems(menu);

    RuleComponent pasteRc = null;

    if (canAcceptPaste(viewer.getCopy())) {

      JMenuItem mi = new JMenuItem(strPaste);

      // The clone is made when the menu is built, and that one instance is what the click
      // attaches.
      pasteRc = (RuleComponent)viewer.getCopy().clone();

      final RuleComponent copy = pasteRc;
      mi.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            viewer.addUndoAction(addChildComponent(copy));
          }
        });

      menu.add(mi);
    }

    if (viewer.getCopy() != null) {
      JMenu pasteMenu = new JMenu(strPasteAs);

      // Paste-as gets its own clone; the base addPasteAsMenuItems adds nothing, so the submenu
      // appears only when a subclass fills it.
      addPasteAsMenuItems(pasteMenu, (RuleComponent)viewer.getCopy().clone());

      if (pasteMenu != null && pasteMenu.getItemCount() > 0) {
        menu.add(pasteMenu);
      }
    }
  }

  protected void addPasteAsMenuItems(JMenu pasteMenu, RuleComponent rc) {
  }

  protected void addStandardMenu(JPopupMenu menu) {

    super.addStandardMenu(menu);

    if (getDictionary().isCollectibleComponent(pc)) {
      addCollectorMenu(menu);
    }
  }

  protected boolean canAcceptPaste(RuleComponent pasteRc) {

    // A collector is accepted only by a collectible component that has no set component, and not
    // by the rule's head when the pasted collector itself has one.
    if (pasteRc instanceof CollectorComponent &&
        getDictionary().isCollectibleComponent(pc)) {
      if (pc.getSetComponent() != null) {
        return false;
      }
      else if (pc.getRule().getHead().equals(pc) &&
               ((PropertyComponent)pasteRc).getSetComponent() != null) {
        return false;
      }

      return true;
    }

    return false;
  }

  public int getLeftVertOffset() {

    // Half the box height, capped at the top height; e.g. height 40 with top 15 gives 15, and
    // height 20 gives 10.
    return Math.min(height / 2, PlainBox.getTopHeight(viewer.getGraphics()));
  }

  public String getRelationshipText() {

    return pc.getRelationship();
  }

  public int getRightVertOffset() {

    return getLeftVertOffset();
  }

  public boolean isOutside(int x, int y) {

		int hs = 0;
    if (null != drawer) {
      hs = drawer.getHorizontalSpace();
    }

    // The left bound is extended by the drawer's horizontal space, or 0 without a drawer; e.g. ox
    // 100, space 10 and width 50 leave x from 90 to 150 inside.
    int top = oy - getDistanceFromTop() - getLeftVertOffset();

    return x < ox - hs || x > ox + uiDimension.width ||
      y < top || y > top + uiDimension.height;
  }
}
