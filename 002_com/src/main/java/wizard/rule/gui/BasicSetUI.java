package wizard.rule.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.Property;
import wizard.rule.FieldInfo;
import wizard.rule.LabelRetriever;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.UndoAction;

/**
 * An abstract implementation of common UI operations for a set structured
 * component.
 */
abstract class BasicSetUI extends BasicParentUI {

  /** Collection of standard choices for set operators. */
  protected static final String choices[] = new String[5];

  /* initialize the standard choices */
  static {
    // A choice's index is the type value later passed to setType, so this order must match the
    // type numbering.
    for (int i=0; i<5; i++) {
      choices[i] = SetOpComponent.typeName(i);
    }
  }

  /** Text used to describe a command to create an output. */
  protected static final String strCreateOutput = WizardConstants.get("create.output");

  /** Text used to describe a command that will create an output. */
  protected static final String strTriggerOutput = WizardConstants.get("trigger.output");

  /** Text used to describe a command to create a set operator. */
  protected static final String strCreateSetOp = WizardConstants.get("create.set.op");

  /** Text used to describe set difference operators. */
  protected static final String strDifference  = WizardConstants.get("difference");

  /** Text used to describe set difference operators (<b>left - right</b>). */
  protected static final String strLeftMinusRight  = WizardConstants.get("left.minus.right");

  /** Text used to describe set difference operators (<b>right - left</b>). */
  protected static final String strRightMinusLeft  = WizardConstants.get("right.minus.left");

  /** Text used to describe the absence of a label. */
  protected static final String strNone  = WizardConstants.get("none");

  /** Text used to describe the addition of a label. */
  protected static final String strAddLabel  = WizardConstants.get("add.label");

  /** Text used to describe the changeing of a label. */
  protected static final String strChangeLabel  = WizardConstants.get("change.label");

  /** Set component being displayed. */
  protected SetComponent sc;

  /**
   * Create a new set component UI object.
   * 
   * @param viewer The rule viewer that will display the UI.
   * @param sc The set component being displayed.
   * @param drawer The drawining manager for this component.
   */
  public BasicSetUI(RuleViewer viewer, SetComponent sc, Drawer drawer) {
    super(viewer, sc, drawer);
    this.sc = sc;
  }

  /** Create the set of properties associated with a set op component. */
  protected void _createFields() {
    // There is a single field group that holds only the Count property, and no field tags are set.
    fields = new Vector[1];
    fields[0] = new Vector();

    String fieldName = "Count";


    Property count = sc.lookupProperty(fieldName, null);
    FieldInfo fi = new FieldInfo(count, false);
    fields[0].addElement(fi);

    fieldTags = null;
  }

  /**
   * Add menu items associated with adding a label or changing a label to
   * various popup menus.
   *
   * @param popupMenu The root popup menu to add it to.
   */
  protected void addLabelMenu(JPopupMenu popupMenu) {
    String addLbl = strAddLabel;
    // An empty label means none is set. Otherwise the menu is captioned as changing the existing
    // label.
    if (!sc.getLabel().equals("")) {
      addLbl = strChangeLabel;
    }
    JMenu labelMenu = new JMenu(addLbl);
    Enumeration e = getLabelMenuItems();
    while (e.hasMoreElements()) {
      labelMenu.add((JMenuItem)e.nextElement());
      popupMenu.add(labelMenu);
    }
  }

  /**
   * Add output menu items for hits and triggers to the specified menu.
   */
  protected void addOutputMenu(JPopupMenu popupMenu) {           
    if (!allowOutputMenu()) {
      return;
    }
    JMenu outputs = new JMenu(strCreateOutput);
    // Passing null makes each item create a new output instead of cloning a pasted one.
    outputs.add(getHitsOutputMenuItem(null));
    outputs.add(getTriggerOutputMenuItem(null));
    popupMenu.add(outputs);
  }

  /** Add paste-as menu items for outputs and set operators. */
  protected void addPasteAsMenuItems(JMenu menu, final RuleComponent rc) {
    // Paste-as items for outputs and set operators go before the inherited ones.
    if (rc instanceof OutputComponent && allowOutputMenu()) {
      menu.add(getHitsOutputMenuItem((OutputComponent)rc));
      menu.add(getTriggerOutputMenuItem((OutputComponent)rc));
    }
    if (rc instanceof SetOpComponent && canAddSetOperator()) {
      addSetOpMenuItems(menu, (SetOpComponent)rc);
    }
    super.addPasteAsMenuItems(menu, rc);
  }

  /**
   * Add a collection of <code>JMenuItems</code> to the specified root menu.
   * Each menu item corresponds to a set operator type.
   * 
   * @param menu The root menu to add the set operator's types.
   * @param sc The set operation component to cycle through.
   */
  protected void addSetOpMenuItems(JMenu menu, final SetOpComponent sc) {
    // Types 2 and 3 go into a Difference submenu with directional captions. The submenu is
    // attached once type 3 is added, so it sits between types 1 and 4.
    JMenuItem choiceItems[] = new JMenuItem[5];
    JMenu subMenu = new JMenu(strDifference);
    for (int i=0; i<5; i++) {
      choiceItems[i] = new JMenuItem(choices[i]);
      if (i == 2) {
        choiceItems[i].setText(strLeftMinusRight);
        subMenu.add(choiceItems[i]);
      } else if (i == 3) {
        choiceItems[i].setText(strRightMinusLeft);
        subMenu.add(choiceItems[i]);
        // Add subMenu to Menu
        menu.add(subMenu);
      } else {
        menu.add(choiceItems[i]);
      }

      final int type = i;
      choiceItems[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Every item acts on the same SetOpComponent passed in. Its type is set before it is
          // added as a child.
          sc.setType(type);
          viewer.addUndoAction(addChildComponent(sc));
        }
      });
    }

  }

  /** Add items to the popup menu. */
  protected void addStandardMenu(JPopupMenu menu) {
    super.addStandardMenu(menu);

    if (canAddSetOperator()) {
      JMenu createSetOp = new JMenu(strCreateSetOp);
      // A fresh SetOpComponent is built each time the standard menu is created, so each pick adds
      // a new operator.
      addSetOpMenuItems(createSetOp, new SetOpComponent(sc.getRule()));
      menu.add(createSetOp);
    }
  }

  /** Can add output menu items. */
  protected boolean allowOutputMenu() {
    // 2 is the trigger output type
    if (sc.getOutput(2) == null) {
      return true;
    }
    // Once a trigger output exists, the inherited rule decides.
    return super.allowOutputMenu();
  }

  /** Set operators can only be added as real subcomponents. */
  protected boolean canAcceptPaste(RuleComponent rc) {
    if (rc instanceof SetOpComponent) {
      SetComponent sc2 = sc.getSetComponent();
      // A set operator may be pasted only when this component has no SetComponent and its parent
      // is not the rule head; otherwise the inherited check decides.
      if (sc2 == null && sc.getParent() != sc.getRule().getHead()) {
        return true;
      }
    }
    return super.canAcceptPaste(rc);
  }

  /** Check whether a set operator can be added to this component. */
  protected boolean canAddSetOperator() {
    // This is the same condition that canAcceptPaste applies to pasted set operators.
    SetComponent sc2 = sc.getSetComponent();
    if (sc2 == null && !sc.getParent().equals(sc.getRule().getHead())) {
      return true;
    }
    return false;
  }



  /**
   * Return the set of <code>JMenuItems</code>, one for each allowable
   * label.  Labels might be rejected because they have already been
   * used in a set operator in the current rule.
   */
  public final Enumeration getLabelMenuItems() {
    Vector menuItems = new Vector();

    LabelRetriever labelRetriever = new LabelRetriever();

    sc.getRule().accept(labelRetriever);
    Vector labels = labelRetriever.getLabels();

    // First create a label to clear all labels.

    JMenuItem item = new JMenuItem(strNone);

    final String label = sc.getLabel();

    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // None resets the label to the empty string. It is disabled when no label is set.
        viewer.addUndoAction(setLabel(""));
      }
    });
    if (sc.getLabel().equals("")) {
      item.setEnabled(false);
    }
    menuItems.addElement(item);

    // Need to create a number of menu items based on how many
    // labels are allowed.  The number of labels is limited
    // to 26 (A-Z).
    int menuLimit = labels.size() + 2;    
    // The list always has room for two more letters than are in use, capped at Z. With 3 labels
    // used, menuLimit is 5, offering A to E.
    if (menuLimit > 26) {
      menuLimit = 26;
    }
    for (int i=0 ; i<menuLimit ; i++) {
      // 65 is 'A', so i = 0 gives "A" and i = 25 gives "Z".
      char c = (char) (65 + i);
      StringBuffer sb = new StringBuffer();
      sb.append(c);
      final String lab = sb.toString();
      item = new JMenuItem(lab);

      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          viewer.addUndoAction(setLabel(lab));
        }
      });

      // Letters that LabelRetriever found in the rule are shown disabled.
      Enumeration keys = labels.elements();
      while (keys.hasMoreElements()) {
        String tmpKey = (String) keys.nextElement();
        if (lab.equals(tmpKey)) {
          item.setEnabled(false);
          break;
        }
      }
      menuItems.addElement(item);
    }
    return menuItems.elements();
  }

  /**
   * Get the output of the given type attached to this component.
   *
   * @return OutputComponent or null
   */
  public OutputComponent getOutput(int type) {
    return sc.getOutput(type);
  }

  /**
   * Get the UI of the output of the given type attached to this component.
   *
   * @return The output's UI or null
   */
  protected RuleComponentUI getOutputUI(int type) {
    RuleComponentUI ruc = null;
    RuleComponent rc = sc.getOutput(type);
    if (rc != null) {
      ruc = rc.getUI();
    }
    // Returns null when no output of that type is attached.
    return (BasicOutputUI) ruc;
  }

  /**
   * Get a reference to the element's <code>SetComponent</code>.
   *
   * @return SetComponent The set op for this UI.
   */
  public final SetComponent getSetComponent() {
    return sc;
  }

  /** Create a menu item to add a Trigger output. */
  protected JMenuItem getTriggerOutputMenuItem(final OutputComponent oc) {
    JMenuItem output = new JMenuItem(strTriggerOutput);
    output.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OutputComponent outputComponent = null;
        // Without a pasted output a new trigger output (type 2) is created. Otherwise a clone is
        // added, so the pasted instance is not attached twice.
        if (oc == null) {
          outputComponent = 
            new OutputComponent(sc.getRule(), 2);
        }
        else {
          outputComponent = (OutputComponent)oc.clone();
        }
        // The output is attached before the dialog opens, so the dialog edits the attached
        // component.
        viewer.addUndoAction(addChildComponent(outputComponent,
          2));
        ModifyOutputDialog dlg = ModifyOutputDialog.create(outputComponent,
          viewer);
        dlg.setVisible(true);
      }
    });

    // A component holds at most one trigger output, so the item is disabled once one exists.
    if (sc.getOutput(2) != null) {
      output.setEnabled(false);
    }

    return output;
  }

  /** Return the location where the trigger output should be placed. */
  abstract public Point getTriggerOutputOrigin();

  /** Set the label and update the viewer. */
  protected UndoAction setLabel(String label) {
    // The old label is saved first. Undo restores only that label and does not call ruleChanged.
    final String labelSaved = sc.getLabel();
    sc.setLabel(label);
    viewer.ruleChanged();
    return new UndoAction() {
      public void fire() {
        sc.setLabel(labelSaved);
      }
    };
  }

}
