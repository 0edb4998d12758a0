/*
 * Serves as the shared base for rule components that own queries, output and code. It keeps a
 * lazily built table of query fields grouped by category, turns that table into popup menu items,
 * and tracks a collapsed flag that shift-click toggles. Subclasses supply the fields through
 * _createFields, and _validate throws them away so the next popup rebuilds them. parentPopup is
 * the common tail of every subclass popup: it appends the output and code items and the field
 * menus, then shows the menu.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.JMenuPlus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.node.Property;
import wizard.rule.CodeComponent;
import wizard.rule.FieldInfo;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;

abstract class BasicParentUI extends BasicParentPropertyUI {

  protected ParentComponent pc;
  // collapsed (flipped by shift-click), fields (one Vector of FieldInfo per category, index 0
  // placed directly in the popup, null until _createFields runs) and fieldTags (submenu titles
  // indexed like fields) are BasicParentPropertyUI's.

  public BasicParentUI(RuleViewer viewer, ParentComponent pc) {
    this(viewer, pc, null);
  }

  public BasicParentUI(RuleViewer viewer, ParentComponent pc, Drawer drawer) {
    super(viewer, pc, drawer);
    this.pc = pc;
    fields = null;
  }

  /**
   * The parent popups make their own output item (parentPopup).
   */
  protected boolean allowOutputMenu() {
    return false;
  }

  protected void addStandardMenu(JPopupMenu menu) {
    super.addStandardMenu(menu);
    addLogicComponentMenu(menu);
  }

  protected UndoAction addQuery(Property property) {
    final RuleComponent rc = pc.addQuery(property);
    viewer.ruleChanged();
    return new UndoAction() {
      public void fire() {
        pc.removeChild(rc);
      }
    };
  }

  protected abstract void _createFields();

  protected void _validate() {
    // Clearing both arrays makes parentPopup call _createFields again on the next popup.
    fields = null;
    fieldTags = null;
  }

  protected void addMenuItems(JPopupMenu pop, int category) {
    if (fields[category].size() == 0) {
      return;
    }

    if (category <= 0) {
      Enumeration iter = fields[category].elements();
      while (iter.hasMoreElements()) {
        final FieldInfo f = (FieldInfo) iter.nextElement();
        final Property i = f.getProperty();
        JMenuItem mi;
        if (f.isShared()) {
          mi = new JMenuItem(new StringBuffer("*").append(i.getMenuName()).toString());
        } else {
          mi = new JMenuItem(i.getMenuName());
        }
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (collapsed) {
              collapsed = false;
            }
            pc.addQuery(i);
            viewer.possibleResize();
          }
        });
        // A property already in the parent's queries is still listed but disabled, so it cannot be
        // added twice.
        if (pc.queryContains(i)) {
          mi.setEnabled(false);
        }
        pop.add(mi);
      }
    } else {
      JMenu cat = new JMenuPlus(fieldTags[category]);
      pop.add(cat);
      Enumeration iter = fields[category].elements();
      while (iter.hasMoreElements()) {
        final FieldInfo f = (FieldInfo) iter.nextElement();
        final Property i = f.getProperty();
        JMenuItem mi;
        if (f.isShared()) {
          mi = new JMenuItem(new StringBuffer("*").append(i.getMenuName()).toString());
        } else {
          mi = new JMenuItem(i.getMenuName());
        }
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (collapsed) {
              collapsed = false;
            }
            pc.addQuery(i);
            viewer.possibleResize();
          }
        });
        if (pc.queryContains(i)) {
          mi.setEnabled(false);
        }
        cat.add(mi);
      }
    }
  }

  protected void parentPopup(Component popupComp, MouseEvent e,
          JPopupMenu pop, boolean disableItem) {
    // When this is false, as for a node that has a collector, only the field list is added.
    if (disableItem) {

      if (pc.getOutput() == null) {
        JMenuItem mi = new JMenuItem("Create Output");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            OutputComponent oc = new OutputComponent(pc.getRule());
            oc.setParent(pc);
            pc.setOutput(oc);
            viewer.possibleResize();
          }
        });
        pop.add(mi);
      }

      // Attach Code is offered only when the viewer has a code generator, since BasicCodeUI edits
      // code through it.
      if (pc.getCode() == null && viewer.getCodeGenerator() != null) {
        JMenuItem mi = new JMenuItem("Attach Code");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            CodeComponent cc = new CodeComponent(pc.getRule());
            cc.setParent(pc);
            pc.setCode(cc);
            viewer.possibleResize();
          }
        });
        pop.add(mi);
      }
    }

    // Builds the fields on first use or after _validate cleared them.
    if (fields == null) {
      _createFields();
    }
    if (fields.length > 0) {
      pop.addSeparator();
      // Example: with three categories the popup gets the category 0 items directly after the
      // separator, then submenus for categories 1 and 2, in index order.
      for (int i = 0; i < fields.length; i++) {
        addMenuItems(pop, i);
      }
    }

    PopupUtil.show(pop, popupComp, e.getX(), e.getY());
  }

  @Override
  public void process(MouseEvent e) {
    // shift-click toggles the collapsed state
    if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
      if (collapsed) {
        collapsed = false;
      } else {
        collapsed = true;
      }
      // The component is marked dirty before the viewer is asked to resize.
      pc.setDirty();
      viewer.possibleResize();
    }
  }
}
