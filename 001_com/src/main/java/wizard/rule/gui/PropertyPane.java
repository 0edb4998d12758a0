/*
 * Edits a rule's author and description in a two-row grid. The first row has a right-aligned
 * "Author" label with mnemonic 'a' beside a 40-column field that takes all extra width. The second
 * row has a scrolling, titled description area that spans both columns and takes the extra height.
 * Both fields are filled from the rule when the pane is built and are written back only by
 * setValues.
 */
package wizard.rule.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import wizard.rule.Rule;

/**
 * The tabbed property editor pane for a rule.
 *
 */
class PropertyPane extends JPanel {
  protected Rule rule;
  private JTextField author;
  private JTextArea description;
  
  PropertyPane(RuleDialog dialog) {
    super(new GridBagLayout());
    // The dialog must already hold its rule, because the fields are filled from it here.
    rule = dialog.getRule();
    GridBagLayout layout = (GridBagLayout)getLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets.left = 2;
    gc.insets.right = 2;
    gc.insets.top = 2;
    gc.insets.bottom = 2;
    gc.anchor = GridBagConstraints.EAST;
    gc.gridx = 0;
    gc.gridy = 0;
    JLabel label = new JLabel("Author");
    label.setDisplayedMnemonic('a');
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    layout.setConstraints(label, gc);
    add(label);
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridx = 1;
    gc.weightx = 1;
    author = new JTextField(40);
    label.setLabelFor(author);
    author.setText(rule.getAuthor());
    layout.setConstraints(author, gc);
    add(author);
    gc.fill = GridBagConstraints.NONE;
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    description = new JTextArea(rule.getDescription());
    description.setRows(8);
    JComponent sp = new JScrollPane(description);
    sp.setBorder(new TitledBorder("Description"));
    layout.setConstraints(sp, gc);
    add(sp);
  }
  /**
   * Lets Enter in the author field fire the dialog's OK handling.
   */
  void addActionListener(ActionListener l) {
    author.addActionListener(l);
  }

  /**
   * Copies both fields into the rule without any checks of its own.
   */
  void setValues() {
    rule.setAuthor(author.getText());
    rule.setDescription(description.getText());
  }
}
