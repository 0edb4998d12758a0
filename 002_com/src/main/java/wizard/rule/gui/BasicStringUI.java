package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import wizard.node.NumberProperty;
import wizard.node.Selection;
import wizard.rule.NumberComponent;
import wizard.rule.StringComponent;

/**
 * An abstract impementation of a UI component used to display string
 * constants and string subcomponents.
 */
abstract class BasicStringUI extends BasicPropertyUI {

  /** The string component being managed. */
  protected StringComponent sc;

  /**
   * Create a new string constant UI component.
   *
   * @param viewer The rule viewer that will display the UI.
   * @param sc The string component being displayed.
   * @param drawer The drawining manager for this component.
   */
  public BasicStringUI(RuleViewer viewer, StringComponent sc, Drawer drawer) {
    super(viewer, sc, drawer);
    this.sc = sc;
  }

  /** Perform an operation when the mouse pops up over the component. */
  public boolean popup(Component comp, MouseEvent me) {
    if (!super.popup(comp, me)) {
      return false;
    }
    // The order is Modify, then the standard items, then AsNumber if the rule's dictionary enables
    // it.
    JMenuItem item = new JMenuItem(RuleComponentUI.strModify);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ModifyStringDialog dlg = ModifyStringDialog.create(sc, viewer);
        dlg.setVisible(true);
      }
    });

    menu.add(item);
    addStandardMenu(menu);

    if (sc.getRule().getDictionary().isStringAsNumberEnabled()) {
      menu.addSeparator();
      item = new JMenuItem("AsNumber");
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          NumberProperty prop = 
                  new NumberProperty("AsNumber", new Selection(65535));
          NumberComponent nc = new NumberComponent(sc.getRule(), prop);
          // The parent is set before attaching, so the new child is linked in both directions.
          nc.setParent(sc);
          sc.setAsNumber(nc);
          // No undo action is recorded for adding AsNumber.
          viewer.ruleChanged();
        }
      });
      menu.add(item);
      // At most one AsNumber child is allowed, so the item is disabled once one exists.
      if (sc.getAsNumber() != null) item.setEnabled(false);
    }

    PopupUtil.show(menu, comp, me.getX(), me.getY());
    return true;
  }

  /** Perform an operation when the user double clicks the left mouse button. */
  public void process(MouseEvent me) {
    // Only a double click opens the dialog. Single clicks are ignored.
    if (me.getClickCount() == 2) {
      ModifyStringDialog dlg = ModifyStringDialog.create(me, sc, viewer);
      dlg.setVisible(true);
    }
  }
}
