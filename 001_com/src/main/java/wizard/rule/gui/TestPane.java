package wizard.rule.gui;

import javax.swing.JPanel;

/**
 * The Tests tab of the rule properties dialog, shown only when RuleDialog.showTestTab is set.
 * The rule keeps no test data, so the tab holds nothing.
 */
class TestPane extends JPanel {
  protected RuleDialog dialog;

  TestPane(RuleDialog dialog) {
    this.dialog = dialog;
  }
}
