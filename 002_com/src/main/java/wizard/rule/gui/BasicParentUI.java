/*
 * Extends the parent-property menus for components that own a logic component and may carry
 * attached code. Queries are routed into the parent's logic component, which is created on demand,
 * and the returned UndoAction undoes both the query and any logic component created for it. Paste
 * acceptance and paste-as items widen the inherited rules for logic components and for plain
 * property components when the logic component is hidden. parentPopup finishes a popup with field
 * items and an attach-code item, then shows it at the mouse position.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.Property;
import wizard.rule.CodeComponent;
import wizard.rule.LogicComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.UndoAction;

abstract class BasicParentUI extends BasicParentPropertyUI {

  protected ParentComponent pc;

  protected static final String strAttachCode = WizardConstants.get("attach.code");  // NOI18N

  public BasicParentUI(RuleViewer viewer, ParentComponent pc, Drawer d) {
    super(viewer, pc, d);
    this.pc = pc;
    // Starting with null makes the first getFieldTags or doFields call run _createFields.
    fields = null;
  }

  protected void addPasteAsMenuItems(JMenu pasteMenu, RuleComponent rc) {

    // These branches match canAcceptPaste, so paste-as offers the same cases that plain paste
    // accepts.
    if (rc instanceof LogicComponent) {

      addLogicComponentMenuItems(pasteMenu, (LogicComponent)rc);
    }
    else if (rc instanceof PropertyComponent &&
                    !(rc instanceof SetComponent) &&
                    pc.getLogicComponent() != null &&
                    !pc.getLogicComponent().getUI().isVisible()) {
      addFieldMenuItems(pasteMenu, (PropertyComponent)rc);
    }
    else {
				super.addPasteAsMenuItems(pasteMenu, rc);
    }
  }

  protected UndoAction addQuery(final Property property) {

    LogicComponent logic = pc.getLogicComponent();
    UndoAction undoAction = null;

    if (logic == null) {   // Create if not exists
      logic = new LogicComponent(pc.getRule());
			  undoAction = addChildComponent(logic);
    }

    final RuleComponent component = logic.addQuery(property);
    viewer.ruleChanged();

    final UndoAction childUndo = undoAction;
    // Undo deletes the query first, then removes the logic component if this call created one.
    return new UndoAction() {
      public void fire () {
        component.getUI().delete();
        if (null != childUndo) { childUndo.fire(); }
      }
    };
  }

  protected void addStandardMenu(JPopupMenu menu) {
    super.addStandardMenu(menu);
    addLogicComponentMenu(menu);
  }

  protected boolean canAcceptPaste(RuleComponent pasteRc) {

    // A parent holds at most one logic component, so a pasted one is accepted only when none
    // exists.
    if (pasteRc instanceof LogicComponent) {
      if (pc.getLogicComponent() == null) {
        return true;
      }
      return false;
    }
    else if (pasteRc instanceof PropertyComponent &&
      !(pasteRc instanceof SetComponent) &&
      pc.getLogicComponent() != null &&
      !pc.getLogicComponent().getUI().isVisible()) {
      return true;
    }

    return super.canAcceptPaste(pasteRc);
  }

  public String[] getFieldTags() {

    if (fields == null) {
      _createFields();
    }

    return fieldTags;
  }

  /**
   * Unlike getFieldTags, which builds the groups once, this reruns _createFields on every call.
   */
  public Vector[] getFields() {

    _createFields();

    return fields;
  }

  protected void parentPopup(Component invoker, MouseEvent e, JPopupMenu menu, boolean attach) {

    doFields();

    // Attaching code is offered only when no code is attached and the viewer has a code generator.
    if (pc.getCode() == null && viewer.getCodeGenerator() != null) {

      JMenuItem mi = new JMenuItem(strAttachCode);

      mi.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {

            CodeComponent code = new CodeComponent(pc.getRule());

            viewer.addUndoAction(addChildComponent(code));
          }
        });

      menu.add(mi);
    }

    PopupUtil.show(menu, invoker, e.getX(), e.getY(), false, true);
  }

  public void process(MouseEvent e) {

    int buttonDown = e.getModifiers();

    // Shift-click expands a collapsed component and marks pc dirty; other clicks are ignored here.
    if ((buttonDown & InputEvent.SHIFT_MASK) != 0) {
      if (collapsed) {
        collapsed = false;
      }

      pc.setDirty();

      return;
    }
  }
}
