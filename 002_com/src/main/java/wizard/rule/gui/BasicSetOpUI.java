package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import wizard.WizardConstants;
import wizard.rule.OperandRetriever;
import wizard.rule.SetOpComponent;
import wizard.rule.UndoAction;

/**
 * An abstract implementation of UI operations for a set operator.
 */
abstract class BasicSetOpUI extends BasicSetUI {

  /** 
   * Text used to describe a command that removes the operand attached to a
   * set operator.
   */
  protected static final String remove = WizardConstants.get("remove");

  /**
   * Text used to indicate that a particular popup menu applies to an operand
   * of a primitive component.
   */
  protected static final String operand = WizardConstants.get("operand");

  /**
   * Text used to describe the menu for changing the set operator type.
   */
  protected static final String changeType = WizardConstants.get("change.type");

  /** Text used to indicate that a menu of primitive component labels follow. */
  protected static final String labelString = WizardConstants.get("label");

  /**
   * Text used to indicate that no legal operands are available.
   */
  protected static final String noLegalOps = WizardConstants.get("no.legal.ops");

  /** Was operand selected? */
  protected boolean operandSelected = false;

  /** Was label selected? */
  protected boolean labelSelected = false;

  /** The associated set operator. */
  protected SetOpComponent soc;
  /**
   * Create a new set operator component UI object.
   *
   * @param viewer The rule viewer that will display the UI.
   * @param sc The set operator component being displayed.
   * @param drawer The drawining manager for this component.
   */
  public BasicSetOpUI(RuleViewer viewer, SetOpComponent sc, Drawer drawer) {
    super(viewer, sc, drawer);
    soc = sc;
  }

  /**
   * Return a list of <code>JMenuItem</code> objects, each one corresponding
   * to a particular operand of a set operator component.
   *
   * @return All the possible operands for this set operator.
   */
  public final Vector getOperandMenuItems() {
    // Builds one item per label that OperandRetriever finds in the rule. The current operand stays
    // listed but disabled, so choosing an item always changes the operand.
    Vector menuItems = new Vector();
    JMenuItem mi = new JMenuItem();
    OperandRetriever labelRetriever = new OperandRetriever(soc);
    soc.getRule().accept(labelRetriever);
    Vector labels = labelRetriever.getLabels();
    Enumeration e = labels.elements();
    while (e.hasMoreElements()) {
      final String name = (String) e.nextElement();
      if (soc.getLabel() == name) {
        continue;
      }
      JMenuItem item = new JMenuItem(name);
      final String operand = soc.getOperand();
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // setOperand has already applied the change and refreshed the viewer by the time the
          // undo action is recorded.
          viewer.addUndoAction(setOperand(name));
        }
      });
      if (soc.getOperand().equals(name)) {
        item.setEnabled(false);
      }
      menuItems.addElement(item);
    }
    return menuItems;
  }

  /**
   * Get the tool tip to display if the current component is being hovered over.
   *
   * @return String The tool tip string.
   */
  public final String getToolTip() {
    // If both flags are set, the operand tooltip wins over the label tooltip.
    if (operandSelected) {
      return operand;
    }

    if (labelSelected) {
      return labelString;
    }

    return super.getToolTip();
  }


  /** Perform an operation when the mouse pops up over the component. */
  public boolean popup(Component component, MouseEvent me) {
    // If the base popup declines, nothing is added to the menu and false is passed on.
    if (!super.popup(component, me)) {
      return false;
    }
    // The operand and label popups show only their own items and return early, so neither gets the
    // standard or change-type items.
    if (operandSelected) {
      Vector operandMenuItems = getOperandMenuItems();
      if (operandMenuItems.size()>0) {
        Enumeration enum1 = operandMenuItems.elements();
        while(enum1.hasMoreElements()) {
          menu.add((JMenuItem)enum1.nextElement());
        }
      }
      else {
        // With no operands available, a disabled notice is shown instead of an empty menu.
        JMenuItem item = new JMenuItem(noLegalOps);
        item.setEnabled(false);
        menu.add(item);

        if (soc.getOperand()!="") {
          final String operand = soc.getOperand();
          item = new JMenuItem(remove);
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              // Removing sets the operand to the empty string, which other checks in this
              // hierarchy treat as unset.
              viewer.addUndoAction(setOperand(""));
            }
          });
          menu.add(item);
        }
      }
      PopupUtil.show(menu, component, me.getX(), me.getY());
      return true;
    }
    if (labelSelected) {
      Enumeration enum2 = getLabelMenuItems();
      while(enum2.hasMoreElements()) {
        menu.add((JMenuItem)enum2.nextElement());
      }
      PopupUtil.show(menu, component, me.getX(), me.getY());
      return true;
    }

    operandSelected = false;
    labelSelected   = false;

    addStandardMenu(menu);

    // Type indices 0 to 4 come from SetOpComponent.typeName. Types 2 and 3 are the two
    // differences; they are grouped in a Difference submenu that is attached when type 3 is
    // reached, so the order is type 0, type 1, Difference, type 4.
    String items[] = new String[5];
    for (int i=0;i<5;i++) {
      items[i] = SetOpComponent.typeName(i);
    }

    JMenu changeTypeMenu = new JMenu(changeType);
    JMenuItem typeItems[] = new JMenuItem[5];

    JMenu subMenu = new JMenu(strDifference);

    for (int i=0; i<5; i++) {
      typeItems[i] = new JMenuItem(items[i]);
      // The current type is disabled, so every enabled item changes the type.
      if (soc.getType() == i) {
        typeItems[i].setEnabled(false);
      }
      if (i == 2) {
        typeItems[i].setText(strLeftMinusRight);
        subMenu.add(typeItems[i]);
      } else if (i == 3) {
        typeItems[i].setText(strRightMinusLeft);
        subMenu.add(typeItems[i]);

        // Add subMenu to changeTypeMenu
        changeTypeMenu.add(subMenu);
      } else {
        changeTypeMenu.add(typeItems[i]);
      }


      // A final copy of the loop index is needed for the listener to capture.
      final int newType = i;

      typeItems[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          viewer.addUndoAction(setType(newType));
        }
      });
    }

    // allow the label to be added only if the field name does not already
    // have a label
    if ( (soc.getLabel()).equals("") ) {
      addLabelMenu(menu);
    }
    menu.add(changeTypeMenu);

    parentPopup(component, me, menu, true);
    return true;
  }

  /**
   * Toggle whether the UI is in "label selected" modes.
   *
   * @param labelSelected true if a label is in a selected state.
   */
  public final void setLabelSelected(boolean labelSelected) {
    this.labelSelected = labelSelected;
  }

  /** Set operand of the wrapped component (updates viewer). */
  protected UndoAction setOperand(String operand) {
    // The previous operand is captured before the change. The returned undo restores only that
    // value and does not call ruleChanged itself.
    final String operandSaved = soc.getOperand();
    soc.setOperand(operand);
    viewer.ruleChanged();
    return new UndoAction() {
      public void fire() {
        soc.setOperand(operandSaved);
      }
    };
  }

  /**
   * Toggle whether the UI is in "operand selected" modes.
   *
   * @param operandSelected true if a operand is in a selected state.
   */
  public final void setOperandSelected(boolean operandSelected) {
    this.operandSelected = operandSelected;
  }
  /** Set type of the wrapped component (updates viewer). */
  protected UndoAction setType(int type) {
    // The old type is captured first. Undo restores it without notifying the viewer.
    final int typeSaved = soc.getType();
    soc.setType(type);
    viewer.ruleChanged();
    return new UndoAction() {
      public void fire() {
        soc.setType(typeSaved);
      }
    };
  }

}
