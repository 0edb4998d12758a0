/*
 * Edits the author and description of the Rule taken from the parent RuleDialog. Both fields are
 * filled from the rule when the pane is built. Edits reach the rule only when setValues is called,
 * so until then the rule keeps its old values.
 */
package wizard.rule.gui;

import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import wizard.WizardConstants;
import wizard.rule.Rule;

class PropertyPane extends JPanel {
  protected Rule rule;
  private JTextField author;
  private JTextArea description;

  PropertyPane(RuleDialog parent) {
    super(new GridBagLayout());
    rule = parent.getRule();

    GridBagLayout gblayout = (GridBagLayout) getLayout();
    // A single constraints object is reused, so each setting carries into later rows unless it is
    // reset.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets.left = 2;
    constraints.insets.right = 2;
    constraints.insets.top = 2;
    constraints.insets.bottom = 2;

    constraints.anchor = GridBagConstraints.EAST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    JLabel authorLabel = new JLabel(WizardConstants.get("author"));
    authorLabel.setDisplayedMnemonic('a');
    authorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    gblayout.setConstraints(authorLabel, constraints);
    add(authorLabel);

    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 1;
    // weightx 1.0 lets the author field take the extra width. The value is still set for the
    // description row.
    constraints.weightx = 1.0;
    author = new JTextField(40);
    ClipboardUtil.addMenu(author);
    authorLabel.setLabelFor(author);
    author.setText(rule.getAuthor());
    gblayout.setConstraints(author, constraints);
    add(author);

    // This NONE is overwritten by BOTH a few lines down, so the scroll pane fills both directions
    // and, with weighty 1.0, takes the spare height.
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 2;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    description = new JTextArea(rule.getDescription(), 20, 80);
    ClipboardUtil.addMenu(description);
    // This replaces the 20 rows given to the constructor, so the preferred height is 8 rows.
    description.setRows(8);
    JScrollPane scroll = new JScrollPane(description);
    scroll.setBorder(new TitledBorder(WizardConstants.get("description")));
    gblayout.setConstraints(scroll, constraints);
    add(scroll);
  }

  /**
   * The listener fires when Enter is pressed in the author field.
   */
  void addActionListener(ActionListener l) {
    author.addActionListener(l);
  }

  void setValues() {
    rule.setAuthor(author.getText());
    rule.setDescription(description.getText());
  }
}
