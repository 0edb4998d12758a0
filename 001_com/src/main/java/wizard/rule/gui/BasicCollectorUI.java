/*
 * Gives a collector component a parent-style UI whose only query field is the common Count
 * property. Its popup holds the standard menu, then the create-output and attach-code items where
 * they apply, then that single field.
 */
package wizard.rule.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;

import wizard.rule.CollectorComponent;
import wizard.rule.FieldInfo;

abstract class BasicCollectorUI extends BasicSetUI {

  protected CollectorComponent cc;

  public BasicCollectorUI(RuleViewer viewer, CollectorComponent cc) {
    super(viewer, cc, null);
    this.cc = cc;
  }

  /**
   * The trigger output is drawn as the hits output is, below the box.
   */
  public Point getTriggerOutputOrigin() {
    return new Point(ox, oy);
  }

  @Override
  protected void _createFields() {
    // One category holding one field; fieldTags stays null, which works because addMenuItems reads
    // tags only for categories above zero.
    fields = new Vector[1];
    fields[0] = new Vector();
    // add "Count"
    FieldInfo f = new FieldInfo(cc.lookupCommonProperty("Count"), false);
    fields[0].addElement(f);
    fieldTags = null;
  }

  @Override
  public boolean popup(Component popupComp, MouseEvent e) {
    JPopupMenu pop = new JPopupMenu();

    addStandardMenu(pop);
    parentPopup(popupComp, e, pop, true);
    return true;
  }

}
