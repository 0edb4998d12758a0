/*
 * Builds the Swing panel of rule fields that the dictionary's code target calls for, and moves
 * values between those fields and the rule's auxiliary string entries. The constructor reads each
 * entry (ID, Hdr, Sev, Help, Cat, LangSel) into a widget and leaves a field null when the target
 * does not show it, so every other method checks for null before use. The check methods and
 * headerError only read the widgets. setValues writes them back under the same keys, so the
 * colon-separated Cat and LangSel strings it produces are the ones the constructor parses on the
 * next load.
 */
package wizard.rule.gui;

import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import wizard.app.WizardApp;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;

class TargetPane extends JPanel {
    private Rule rule;
    private JTextField id;
    private JTextField header;
    private JTextField help;
    private JComboBox severity;
    /**
     * Each holds one check box per dictionary entry, in dictionary order, and is null when the
     * dictionary lists none; setValues and checkRuleLanguage treat null as nothing to write or
     * check.
     */
    private Vector categories, langBoxes;
    private String target;
    /**
     * This is set only when the ID field is built; while it stays false, checkRuleID passes any
     * input.
     */
    private boolean requireID = false;

    /**
     * Creates the target pane w/ fields appropriate for the given rule.
     */
    TargetPane(RuleDialog dialog) {
        super(new GridBagLayout());
        NodeDictionary dictionary = WizardApp.getWizardApp().getDictionary();
        target = dictionary.getCodeTarget();
        Vector categories = dictionary.getCategories();
        Vector langselections = dictionary.getLangselections();
        rule = dialog.getRule();
        GridBagLayout layout = (GridBagLayout) this.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.insets.top = 2;
        constraints.insets.bottom = 2;
        // Starts at -1 because every row block increments gridy before placing its row, so the
        // first row shown lands at row 0 whichever targets skip rows.
        constraints.gridy = -1;

        // Only this target gets the ID row, and building that row is what turns on requireID.
        if (target.equals("CodeWizard")) {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1;
            JPanel pane = new JPanel(new BorderLayout());
            JLabel label = new JLabel("Rule ID  ");
            requireID = true;
            label.setDisplayedMnemonic('I');
            pane.add(label, BorderLayout.WEST);
            id = new JTextField(rule.getAux("ID"));
            label.setLabelFor(id);
            pane.add(id, BorderLayout.CENTER);
            layout.setConstraints(pane, constraints);
            add(pane);
            // weightx is reset after each stretching row, so a later row stretches only if it sets
            // weightx again itself.
            constraints.weightx = 0;
        } else
            id = null;

        if ((target.equals("CodeWizard")) ||
           (target.equals("WebKing"))) {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            JPanel pane = new JPanel(new BorderLayout());
            JLabel label = new JLabel("Header  ");
            label.setDisplayedMnemonic('H');
            pane.add(label, BorderLayout.WEST);
            header = new JTextField(rule.getAux("Hdr"));
            label.setLabelFor(header);
            pane.add(header, BorderLayout.CENTER);
            layout.setConstraints(pane, constraints);
            add(pane);
            constraints.weightx = 0;
        } else
            header = null;

        if (target.equals("CodeWizard")) {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.anchor = GridBagConstraints.WEST;
            String[] severities = {
                    "Informational",
                    "Possible Violation",
                    "Violation",
                    "Possible Severe Violation",
                    "Severe Violation",
                    };
            severity = new JComboBox(severities);
            JPanel pane = new JPanel(new BorderLayout());
            pane.add(severity, BorderLayout.CENTER);
            JLabel label = new JLabel("Severity  ");
            label.setDisplayedMnemonic('S');
            label.setLabelFor(severity);
            pane.add(label, BorderLayout.WEST);
            layout.setConstraints(pane, constraints);
            add(pane);
            // An empty Sev keeps the combo's first entry; a non-empty value not among the five
            // names leaves the selection unchanged, since an uneditable JComboBox ignores items
            // outside its list.
            String sev = rule.getAux("Sev");
            if (sev.length() > 0)
                severity.setSelectedItem(sev);
        } else
            severity = null;

        if (target.equals("WebKing")) {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            JPanel pane = new JPanel(new BorderLayout());
            JLabel label = new JLabel("Help File ");
            label.setDisplayedMnemonic('F');
            pane.add(label, BorderLayout.WEST);
            help = new JTextField(rule.getAux("Help"));
            label.setLabelFor(help);
            pane.add(help, BorderLayout.CENTER);
            layout.setConstraints(pane, constraints);
            add(pane);
            constraints.weightx = 0;
        } else
            help = null;

        if (categories.size() > 0) {
            // The rule stores the selected categories as one colon-separated string; each part is
            // matched to a dictionary category ignoring case.
            String[] cats = StringUtil.strtok(rule.getAux("Cat"), ":");
            this.categories = new Vector();
            // The sub-panel reuses the same GridBagLayout object, which keeps constraints per
            // component, so the boxes' grid positions don't clash with the outer rows.
            JPanel pane = new JPanel(layout);
            pane.setBorder(new TitledBorder("Categories"));
            // The outer row is saved and the grid restarted for the sub-panel; gridx starts at -1
            // because it is incremented before each box is placed.
            int y = constraints.gridy;
            constraints.gridx = -1;
            constraints.gridy = 0;
            Enumeration e = categories.elements();
            while (e.hasMoreElements()) {
                String category = (String) e.nextElement();
                JCheckBox box = new JCheckBox(category);
                this.categories.addElement(box);
                // This gives three columns, so five boxes land at (0,0), (1,0), (2,0), (0,1),
                // (1,1).
                if (++(constraints.gridx) > 2) {
                    constraints.gridx = 0;
                    constraints.gridy++;
                }
                for (int i = 0; i < cats.length; i++) {
                    if (! cats[i].equalsIgnoreCase(category)) continue;
                    box.setSelected(true);
                    break;
                }
                layout.setConstraints(box, constraints);
                pane.add(box);
            }
            // Restores the outer grid and places the whole group on the row after the last outer
            // row used.
            constraints.gridy = y + 1;
            constraints.gridx = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(pane, constraints);
            add(pane);
        } else
            this.categories = null;

        if (langselections.size() > 0) {
            // LangSel holds name=flag entries joined by colons, the form setValues writes, such as
            // "C=1:Java=0".
            String[] languages =
                    StringUtil.strtok(rule.getAux("LangSel"), ":");
            this.langBoxes = new Vector();
            JPanel pane = new JPanel(layout);
            pane.setBorder(new TitledBorder("Language Selections"));
            int y = constraints.gridy;
            constraints.gridx = -1;
            constraints.gridy = 0;
            Enumeration e = langselections.elements();
            while (e.hasMoreElements()) {
                String language = (String) e.nextElement();
                // A dictionary entry ending in " default" marks a language that starts checked;
                // the suffix is cut from the label, so "Java default" shows as "Java".
                int idx = language.lastIndexOf(" default");
                if (! language.endsWith(" default")) idx = -1;
                String langname;
                if (idx == -1) langname = language.trim();
                else langname = language.substring(0, idx).trim();
                JCheckBox box = new JCheckBox(langname);
                this.langBoxes.addElement(box);
                boolean hasLangName = false;
                for (int i = 0; i < languages.length; i++) {
                    int j = languages[i].length();
                    String tmp = languages[i];
                    String onStatus = "1";
                    // For an entry shaped name=digit, such as "Java=0" (length 6, '=' at index 4),
                    // the name becomes "Java" and the status "0"; a one-character entry with no
                    // '=' keeps its text as the name and status "1".
                    if ((j > 2) && (languages[i].lastIndexOf("=") == (j - 2))) {
                        onStatus = tmp.substring(j - 1);
                        tmp = tmp.substring(0, j - 2);
                    }
                    if (j > 1) {
                        onStatus = languages[i].substring(j - 1);
                    }
                    // Names compare ignoring case; a matching entry whose status isn't "1" marks
                    // the language as seen but leaves the box clear.
                    if (! tmp.equalsIgnoreCase(langname)) continue;
                    hasLangName = true;
                    if (onStatus.equals("1")) {
                        box.setSelected(true);
                        break;
                    }
                }
                // The dictionary default applies only when the rule's LangSel never names the
                // language, so a stored "Java=0" overrides a default-on Java.
                if (!hasLangName && (idx != -1))
                    box.setSelected(true);
                if (++(constraints.gridx) > 2) {
                    constraints.gridx = 0;
                    constraints.gridy++;
                }
                layout.setConstraints(box, constraints);
                pane.add(box);
            }
            constraints.gridy = y + 1;
            constraints.gridx = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(pane, constraints);
            add(pane);
        } else
            this.langBoxes = null;
    }

    /**
     * Only the text fields this target built get the listener, so pressing Enter in one of them
     * fires it; the combo and check boxes are not wired.
     */
    void addActionListener(ActionListener listener) {
        if (id != null) id.addActionListener(listener);
        if (header != null) header.addActionListener(listener);
        if (help != null) help.addActionListener(listener);
    }

    /**
     * Returns true whenever the ID field isn't required. Otherwise the trimmed text must be
     * non-empty and contain no letter and none of the listed punctuation or the space, so "1042"
     * passes while "R12", "10-4", "10 4" and an empty field fail.
     */
    boolean checkRuleID() {
        if (!requireID) return true;
        String specialChars = "~`!@#$%^&*()-_+={[]}\\|:;'<,.>?/ ";
        if (id != null) {
            String text = id.getText().toString().trim();
            int length = text.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (Character.isLetter(text.charAt(i))) {
                        return false;
                    }
                    for (int j = 0; j < specialChars.length(); j++) {
                        if (text.charAt(i) == specialChars.charAt(j))
                            return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True when no language group exists or when at least one language box is checked; with the
     * group present and every box clear it returns false.
     */
    boolean checkRuleLanguage() {
        if (langBoxes == null) return true;
        boolean langDefined = false;
        Enumeration e = langBoxes.elements();
        while (e.hasMoreElements()) {
            JCheckBox box = (JCheckBox) e.nextElement();
            if (box.isSelected()) {
                langDefined = true;
                break;
            }
        }
        if (langDefined == true) return true;
        return false;
    }

    /**
     * Returns an error message, or null for no error; with no header field the message is always
     * returned, and only the ID target rejects '<' or '>' in the trimmed header text.
     */
    String headerError() {
        if (header == null) return "Header may not be null";
        if (target.equals("CodeWizard")) {
            String badChars = "<>";
            String text = header.getText().toString().trim();
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == badChars.charAt(0) ||
                    text.charAt(i) == badChars.charAt(1))
                    return "Header may not include '<' or '>'";
            }
            return null;
        }
        return null;
    }

    /**
     * Writes each built widget back into the rule under the key the constructor read it from; keys
     * for fields left null are not touched.
     */
    void setValues() {
        if (id != null) rule.putAux("ID", id.getText());
        if (header != null) rule.putAux("Hdr", header.getText());
        if (severity != null)
            rule.putAux("Sev", (String) severity.getSelectedItem());
        if (help != null) rule.putAux("Help", help.getText());
        if (categories != null) {
            // Only checked categories are saved, joined by ':', so with none checked an empty
            // string is stored.
            StringBuffer buf = new StringBuffer();
            Enumeration e = categories.elements();
            while (e.hasMoreElements()) {
                JCheckBox box = (JCheckBox) e.nextElement();
                if (box.isSelected()) {
                    if (buf.length() > 0) buf.append(':');
                    buf.append(box.getText());
                }
            }
            rule.putAux("Cat", buf.toString());
        }
        if (langBoxes != null) {
            // Every language is saved with its state, as in "C=1:Java=0", so on the next load an
            // unchecked language overrides a dictionary default instead of falling back to it.
            StringBuffer buf = new StringBuffer();
            Enumeration e = langBoxes.elements();
            while (e.hasMoreElements()) {
                JCheckBox box = (JCheckBox) e.nextElement();
                if (buf.length() > 0) buf.append(':');
                buf.append(box.getText());
                if (box.isSelected()) buf.append("=1");
                else buf.append("=0");
            }
            rule.putAux("LangSel", buf.toString());
        }
    }
}
