/*
 * Modal editor for a rule's properties, with a CodeWizard tab, an Info tab and, when the static
 * showTestTab is true at construction, a Tests tab. OK runs every check on the CodeWizard tab and
 * shows one error box per failing check. Only when all checks pass does it copy both panes into
 * the rule and close. Cancel closes without copying anything.
 */
package wizard.rule.gui;

import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import wizard.rule.Rule;

/**
 * A modal dialog for displaying the properties of a given rule.
 *
 */
public class RuleDialog extends ModalDialog {
  public static boolean showTestTab = false;
  protected Rule rule;
  protected JTabbedPane tabs;
  protected PropertyPane props;
  protected TestPane tests;
  protected TargetPane target;
  /**
   * Constructs a new instance of this dialog, given a parent frame
   * and the rule to edit.
   *
   */
  public RuleDialog(Frame parent, final Rule rule) {
    super(parent, "Rule Properties");
    // Assigned before the panes are built, because they read it back through getRule.
    this.rule = rule;
    tabs = new JTabbedPane(JTabbedPane.TOP);
    getContentPane().add("Center", tabs);
    target = new TargetPane(this);
    tabs.add("CodeWizard", target);
    props = new PropertyPane(this);
    tabs.add("Info", props);
    if (showTestTab) {
      tests = new TestPane(this);
      tabs.add("Tests", tests);
    } else {
      tests = null;
    }
    JPanel panel = new JPanel();
    // Shared by the OK button and the panes' own action sources, so Enter in a field behaves like
    // OK.
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean valid = true;
        // All checks run even after one fails, so several error boxes can appear in a row.
        if(!target.checkRuleID()){
           JOptionPane.showMessageDialog(
            null, "Rule ID requires positive integer and no space", "Rule ID Error",
            JOptionPane.ERROR_MESSAGE
            );
            valid = false;
          }
        if(!target.checkRuleLanguage()){
            JOptionPane.showMessageDialog(
            null, "You must select at least one language.", "Language Selection Error",
            JOptionPane.ERROR_MESSAGE
            );
            valid = false;
           }
        String msg = target.headerError();
        if(msg != null){
          JOptionPane.showMessageDialog(
            null, msg, "Header Error",
            JOptionPane.ERROR_MESSAGE
            );
            valid = false;
        }
        if(valid){
          // CodeWizard values are written before Info values, and nothing is written unless every
          // check passed.
          target.setValues();
          props.setValues();
          close();
        }
      }
    };
    target.addActionListener(al);
    props.addActionListener(al);
    JButton okb = new JButton("OK");
    okb.addActionListener(al);
    panel.add(okb);
    JButton exit = new JButton("Cancel");
    exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    panel.add(exit);
    getContentPane().add("South", panel);
    pack();
    // pack runs first so that centering uses the dialog's final size.
    DialogUtil.centerDialog(parent, this);
  }
  
  /**
   * Returns the rule for this dialog.
   * 
   * @return	the rule for this dialog.
   */
  Rule getRule() {
    return rule;
  }
}
