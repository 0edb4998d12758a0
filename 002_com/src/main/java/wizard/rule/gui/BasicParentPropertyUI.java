/*
 * Builds the menu items through which a user adds fields, logic components, outputs and number
 * assertions beneath a parent rule component. Subclasses fill the parallel arrays fields and
 * fieldTags in _createFields, and addFieldMenuItems walks each group: group 0 goes straight into
 * the container and later groups go into submenus. Each menu action builds or clones a component,
 * attaches it through addChildComponent or addQuery, and passes the returned UndoAction to the
 * viewer. addStandardMenu and doFields put these pieces together in the inherited menu.
 */
package wizard.rule.gui;

import com.ellelia.swing.JMenuPlus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.NodeProperty;
import wizard.node.NumberAssertProperty;
import wizard.node.Property;
import wizard.rule.FieldInfo;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.ParentPropertyComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

abstract class BasicParentPropertyUI extends BasicPropertyUI {

  protected ParentPropertyComponent ppc;

  protected static final String strCreateLogic = WizardConstants.get("create.logic.component");  // NOI18N
  protected static final String strCreateOutput = WizardConstants.get("create.output");          // NOI18N
  protected static final String strHitsOutput = WizardConstants.get("hits.output");              // NOI18N

  /**
   * Parallel to fieldTags: fields[i] holds the FieldInfo entries of group i, and fieldTags[i]
   * titles the submenu for every group after the first.
   */
  protected Vector[] fields;
  protected String[] fieldTags;

  /**
   * Cleared by the shift-click handling in BasicParentUI.process.
   */
  protected boolean collapsed = false;

  public BasicParentPropertyUI(RuleViewer viewer, ParentPropertyComponent pc, Drawer d) {

    super(viewer, pc, d);

    this.ppc = pc;
  }

  abstract protected void _createFields();

  protected void addAssertionMenu(JPopupMenu menu) {

    // One property object is made each time the menu is built and captured by the action, so every
    // click on this item passes that same instance to addQuery.
    final NumberAssertProperty property = new NumberAssertProperty();
    JMenuItem mi = new JMenuItem(property.getMenuName());

    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewer.addUndoAction(addQuery(property));
      }
    });

    menu.add(mi);
  }

  protected UndoAction addChildComponent(RuleComponent rc) {

    // Output components attached through this UI get type 1 first; the undo action still comes
    // from BasicPropertyUI.
    if (rc instanceof OutputComponent) {
      ((OutputComponent)rc).setType(1);
    }

    return super.addChildComponent(rc);
  }

  public void addFieldMenuItems(final Object container) {
    addFieldMenuItems(container, null);
  }

  protected void addFieldMenuItems(final Object container, int index, final PropertyComponent component) {

    // Anything that is not a JMenu is cast to JPopupMenu when items are added, so the container
    // must be one of the two or a ClassCastException follows.
    boolean isPopup = true;

    if (container instanceof JMenu) {
      isPopup = false;
    }

    // An empty group adds nothing, not even an empty submenu.
    if (fields[index].size() == 0) {
      return;
    }

    JMenuItem hitsMenuPlaceholder = null;
    JMenu hitsMenu = null;
    // Group 0 is added flat; every later group gets its own JMenuPlus titled by fieldTags[index].
    if (index > 0) {
      hitsMenu = new JMenuPlus(fieldTags[index]);
    }

    // Add fields for this component that are compatible with this node

    Property property;
    JMenuItem mi;

    String starStr = "*";

    for (Enumeration e = fields[index].elements(); e.hasMoreElements();) {
      FieldInfo fieldInfo = (FieldInfo)e.nextElement();
      property = fieldInfo.getProperty();
      // With no component (a new query) or a parent-property component every field is offered;
      // otherwise only fields whose property is compatible with the component's property.
      if (component == null
          || component instanceof ParentPropertyComponent
          || property.isCompatible(component.getProperty())) {
        // Node components may only receive NodeProperty fields.
        if (!(component instanceof NodeComponent && !(property instanceof NodeProperty))) {
          // Shared fields are marked with a leading asterisk, so a menu name "Size" shows as
          // "*Size".
          if (fieldInfo.isShared()) {
            mi = new JMenuItem(new StringBuffer().append(starStr).append(property.getMenuName()).toString());
          }
          else {
            mi = new JMenuItem(property.getMenuName());
          }

          final Property _property = property;
          mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // On the paste-as path a clone of the component takes the chosen property and
              // becomes a child; otherwise the property becomes a new query through the subclass's
              // addQuery.
              if (component != null) {
                PropertyComponent rc = (PropertyComponent)component.clone();
                rc.setProperty(_property);
                viewer.addUndoAction(addChildComponent(rc));
              }
              else {
                viewer.addUndoAction(addQuery(_property));
              }
            }
          });

          if (hitsMenu != null) {
            hitsMenu.add(mi);
          }
          else {
            if (isPopup) {
              ((JPopupMenu)container).add(mi);
            }
            else {
              ((JMenu)container).add(mi);
            }
          }
        }
      }
    }

    // hitsMenu is non-null whenever index > 0, and it is only added if filtering left at least one
    // item in it.
    if (index > 0 && hitsMenu.getItemCount() > 0) {
      if (isPopup) {
        ((JPopupMenu)container).add(hitsMenu);
      }
      else {
        ((JMenu)container).add(hitsMenu);
      }
    }
  }

  public void addFieldMenuItems(Object container, PropertyComponent component) {

    // _createFields runs on every call here, rebuilding the groups; if it leaves fields null, no
    // items are added.
    _createFields();

    if (fields == null) {
      return;
    }

    for (int i = 0; i < fields.length; i++) {
      addFieldMenuItems(container, i, component);
    }
  }

  protected void addLogicComponentMenu(JPopupMenu menu) {

    if (viewer.showLogicComponents()) {
      JMenu mi = new JMenu(strCreateLogic);
      addLogicComponentMenuItems(mi);
      menu.add(mi);
    }
  }

  protected void addLogicComponentMenuItems(JMenu mi) {
    addLogicComponentMenuItems(mi, null);
  }

  protected void addLogicComponentMenuItems(JMenu mi, final LogicComponent logicComponent) {

    JMenuItem mi2;

    // Offers logic types 0 through 3, each labelled by LogicComponent.getTypeName.
    for (int i = 0; i < 4; i++) {

      final int type = i;
      mi2 = new JMenuItem(LogicComponent.getTypeName(i));
      mi2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          LogicComponent logic = null;
          // Without a template a fresh logic component of the chosen type is built for the rule;
          // on the paste-as path the pasted one is cloned and given the chosen type.
          if (logicComponent == null) {
            logic = new LogicComponent(ppc.getRule(), type);
          }
          else {
            logic = (LogicComponent)logicComponent.clone();
            logic.setType(type);
          }

          // When the target is not itself a logic component and has none yet, a default
          // LogicComponent is attached first; only the second addition's UndoAction reaches the
          // viewer.
          if (!(component instanceof LogicComponent) && ((ParentComponent)component).getLogicComponent() == null) {
            LogicComponent newLogic = new LogicComponent(ppc.getRule());
            addChildComponent(newLogic);
          }

          viewer.addUndoAction(addChildComponent(logic));
        }
      });
      mi.add(mi2);
    }
  }

  protected void addOutputMenu(JPopupMenu menu) {

    // Reuses the hits output item with a different label, so it is disabled while ppc already has
    // an output.
    JMenuItem mi = getHitsOutputMenuItem(null);
    mi.setText(strCreateOutput);
    menu.add(mi);
  }

  protected abstract UndoAction addQuery(Property property);

  protected void addStandardMenu(JPopupMenu menu) {

    super.addStandardMenu(menu);

    if (allowOutputMenu()) {
      addOutputMenu(menu);
    }

    if (getDictionary().isAssertionsEnabled()) {
      addAssertionMenu(menu);
    }
  }

  protected boolean allowOutputMenu() {

    if (ppc.getOutput() == null) {
      return true;
    }

    return false;
  }

  /**
   * Adds a separator, then the field items, and removes the separator again if nothing followed
   * it. Example: 5 items plus the separator gives count 6; if the count is still 6 afterwards,
   * index 5 is removed.
   */
  protected void doFields() {

    if (fields == null) {
      _createFields();
    }

    // Create field menu items

    if (fields != null && fields.length > 0) {

      menu.addSeparator();
      int count = menu.getComponentCount();
      addFieldMenuItems(menu);
      if (menu.getComponentCount() - count == 0) {
        menu.remove(count - 1);
      }
    }
  }

  protected JMenuItem getHitsOutputMenuItem(final OutputComponent output) {

    JMenuItem mi = new JMenuItem(strHitsOutput);

    mi.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          OutputComponent newOutput = null;

          if (output == null) {
            newOutput = new OutputComponent(ppc.getRule());
          }
          else {
            newOutput = (OutputComponent)output.clone();
          }

          // The new output is inserted at child index 1 and its undo action is recorded before the
          // modify dialog opens on it.
          viewer.addUndoAction(addChildComponent(newOutput, 1));

          ModifyOutputDialog dialog = ModifyOutputDialog.create(newOutput, viewer);
          dialog.setVisible(true);
        }
      });

    // Only one output per component: the item is disabled once ppc has one.
    mi.setEnabled(ppc.getOutput() == null);

    return mi;
  }
}
