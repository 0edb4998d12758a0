/*
 * Tree node that wraps an AnyNode and offers a popup with a single Create Rule action. The action
 * builds a rule for the application's current target language and complexity. It gives the rule a
 * head NodeComponent typed to the wrapped node, opens the rule in the wizard console and turns on
 * detail display.
 */
package wizard.node.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.app.WizardApp;
import wizard.node.AnyNode;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

class AnyNodeAdaptor extends ActiveMutableTreeNode {

  public AnyNodeAdaptor(Object userObject) {
    super(userObject);
  }

  protected AnyNode getAnyNode() {
    return (AnyNode) userObject;
  }

  protected JPopupMenu getPopupMenu() {
    JMenuItem item;

    JPopupMenu popup = null;

    popup = new JPopupMenu();

    item = new JMenuItem("Create Rule");
    item.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          AnyNode node = getAnyNode();

          WizardApp app = WizardApp.getWizardApp();
          Rule rule = new Rule(app.getDictionary(),
            app.getTargetLanguage(),
            app.getTargetComplexity());

          // The head gets its rule through the constructor and is installed on the rule before
          // setTypes marks it dirty and sets its single type.
          NodeComponent head = new NodeComponent(rule);
          rule.setHead(head);
          head.setTypes(node);

          app.getWizardConsole().openRule(rule);

          app.showDetails = true;
        }
      });
    popup.add(item);

    return popup;
  }

}
