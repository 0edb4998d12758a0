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

abstract class BasicParentUI extends RuleComponentUI {

  protected ParentComponent pc;
  /**
   * Flipped by shift-click and cleared whenever a query is added from the menu.
   */
  protected boolean collapsed = false;
  /**
   * One Vector of FieldInfo per category, with index 0 holding the items placed directly in the
   * popup; null until _createFields runs.
   */
  protected Vector[] fields;
  /**
   * Submenu titles indexed like fields; entry 0 is never read, and the array may be null when no
   * category above zero exists.
   */
  protected String[] fieldTags;

  public BasicParentUI(RuleViewer viewer, ParentComponent pc) {
    super(viewer, pc);
    this.pc = pc;
    fields = null;
  }

  protected abstract void _createFields();

  @Override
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
