/*
 * Gives a node rule component its editing UI. Its fields are the node's properties, sorted by
 * PropertySorter for the application's target language. The popup lets the user modify the node,
 * create a collector, switch between direct and indirect checking, and add any property as a
 * query. Fields are built lazily, on the first popup or double-click, and BasicParentUI._validate
 * discards them so they are rebuilt next time. Every action that changes the node ends with
 * viewer.possibleResize.
 */
package wizard.rule.gui;

import com.ellelia.swing.JMenuPlus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.app.WizardApp;
import wizard.node.NodeProperty;
import wizard.node.Property;
import wizard.rule.CollectorComponent;
import wizard.rule.FieldInfo;
import wizard.rule.NodeComponent;
import wizard.rule.PropertySorter;

abstract class BasicNodeUI extends BasicParentUI {

  protected NodeComponent nc; // my component

  public BasicNodeUI(RuleViewer viewer, NodeComponent nc) {
    super(viewer, nc);
    this.nc = nc;
  }

  @Override
  protected void _createFields() {
    // Category 0 holds properties listed directly in the popup; each higher category becomes a
    // submenu titled by the matching fieldTags entry.
    PropertySorter sorter = new PropertySorter(nc,
        WizardApp.getWizardApp().getTargetLanguage());
    sorter.sort();
    fields = sorter.getFields();
    fieldTags = sorter.getFieldTags();
  }

  @Override
  protected void addMenuItems(JPopupMenu pop, int category) {
    // An empty category adds nothing, not even an empty submenu.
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
          // A leading asterisk marks properties that the FieldInfo reports as shared.
          mi = new JMenuItem(new StringBuffer("*").append(i.getMenuName()).toString());
        } else {
          mi = new JMenuItem(i.getMenuName());
        }
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Adding a query also expands a collapsed node.
            if (collapsed) {
              collapsed = false;
            }
            nc.addQuery(i);
            viewer.possibleResize();
          }
        });
        // Unlike BasicParentUI, a property that is already queried stays enabled when it is an
        // indirect NodeProperty, so it can be added again; any other duplicate is greyed out.
        if (nc.queryContains(i) && (!(i instanceof NodeProperty)
            || !((NodeProperty) i).isIndirect())) {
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
            nc.addQuery(i);
            viewer.possibleResize();
          }
        });
        if (nc.queryContains(i) && (!(i instanceof NodeProperty)
            || !((NodeProperty) i).isIndirect())) {
          mi.setEnabled(false);
        }
        cat.add(mi);
      }
    }
  }

  public CollectorComponent getCollector() {
    return nc.getCollector();
  }

  @Override
  public boolean popup(Component popupComp, MouseEvent e) {
    JPopupMenu pop = new JPopupMenu();
    JMenuItem mi = new JMenuItem("Modify...");
    mi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new ModifyNodeDialog(nc, viewer).setVisible(true);
      }
    });
    pop.add(mi);

    addStandardMenu(pop);

    CollectorComponent cc = nc.getCollector();
    WizardApp.getWizardApp().getDictionary().getName();
    // Create Collector appears only when the node has no collector, no output and no code
    // attached.
    if (cc == null
        && nc.getOutput() == null && nc.getCode() == null) {
      mi = new JMenuItem("Create Collector");
      mi.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The new collector belongs to the node's rule and is linked both ways: its parent is
          // the node, and the node's collector is set to it.
          CollectorComponent cc = new CollectorComponent(nc.getRule());
          cc.setParent(nc);
          nc.setCollector(cc);
          viewer.possibleResize();
        }
      });
      pop.add(mi);
    }

    if (nc.canBeIndirect()) {
      if (nc.isIndirect()) {
        mi = new JMenuItem("Direct Check");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            nc.setIndirect(false);
            viewer.possibleResize();
          }
        });
      } else {
        mi = new JMenuItem("Indirect Check");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            nc.setIndirect(true);
            viewer.possibleResize();
          }
        });
      }
      pop.add(mi);
    }

    // Output and code items are offered only when no collector exists, so a node with a collector
    // gets only the field list after the items above.
    parentPopup(popupComp, e, pop, cc == null);
    return true;
  }

  @Override
  public void process(MouseEvent e) {
    // Shift-click handling from BasicParentUI runs first, so a shift double-click both toggles
    // collapse and opens the dialog.
    super.process(e);
    if (e.getClickCount() == 2) {
      // Fields are built here if no popup has built them yet, so they exist before the dialog
      // opens.
      if (fields == null) {
        _createFields();
      }
      new ModifyNodeDialog(e, nc, viewer).setVisible(true);
    }
  }
}
