/*
 * Edits a string component's regular expression together with its negate and ignore-case flags.
 * The constructor records the initial pattern text and both flags, and the init override adds the
 * two checkboxes on a new grid row. isOkToClose applies the typed pattern, and okAction stores the
 * negate flag and records one undo step when anything differs from the recorded values.
 */
package wizard.rule.gui;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import wizard.WizardConstants;
import wizard.rule.SetReferenceException;
import wizard.rule.StringComponent;
import wizard.rule.UndoAction;

public class ModifyStringDialog
extends ModifyDialog {

    protected StringComponent sc;
    protected String initString;
    protected boolean initNegate;
    protected boolean initIgnoreCase;
    protected RuleViewer viewer;
    protected JCheckBox negate;
    protected JCheckBox ignoreCase;

    protected ModifyStringDialog(StringComponent sc, RuleViewer viewer) {
        super(WizardConstants.get("modify.string"), viewer);
        this.sc = sc;
        this.viewer = viewer;
        initString = this.sc.getExpression();
        initNegate = this.sc.getNegatePattern();
        initIgnoreCase = this.sc.getIgnoreCase();
    }

    public static ModifyStringDialog create(
        MouseEvent event,
        StringComponent sc,
        RuleViewer viewer) {
        ModifyStringDialog dialog =
            new ModifyStringDialog(sc, viewer);
        dialog.init(
            event,
            dialog.initString,
            WizardConstants.get("regexp"),
            WizardConstants.get("invalid.regexp"),
            350,
            150);
        return dialog;
    }

    public static ModifyStringDialog create(
        StringComponent sc,
        RuleViewer viewer) {
        return create(null, sc, viewer);
    }

    /**
     * Works with the grid layout and constraints given; incrementing gridy puts the checkbox panel
     * on a new row with a width of one cell.
     */
    protected void init(
        Container panel,
        GridBagLayout layout,
        GridBagConstraints constraints) {
        Container cPanel = new JPanel();
        negate = new JCheckBox(WizardConstants.get("negate"), initNegate);
        negate.setMnemonic('n');
        ignoreCase = new JCheckBox(WizardConstants.get("ignore.case"), initIgnoreCase);
        ignoreCase.setMnemonic('i');
        cPanel.add(negate);
        cPanel.add(ignoreCase);
        constraints.gridwidth = 1;
        constraints.gridy++;
        layout.setConstraints(cPanel, constraints);
        panel.add(cPanel);
    }

    protected boolean isOkToClose() {

        messageLabel.setText(standardMessage);

        try {
            // The ignore-case choice is applied together with the pattern here, while negate is
            // applied only in okAction.
            sc.setPattern(textField.getText(), ignoreCase.isSelected());
            return true;
        } catch (BadRegExException re) {
            return false;
        } catch (ArrayIndexOutOfBoundsException iobe) {
            return false;
        } catch (SetReferenceException sre) {
            messageLabel.setText(sre.getMessage());
            return false;
        }
    }

    protected void okAction() {

        // update message so we can undo this
        sc.setNegatePattern(negate.isSelected());
        RegularExpression newRegexp = sc.getPattern();
        boolean fireUndo = false;
        // An undo is needed when exactly one of the new pattern and the initial text is null, when
        // both exist and the text changed, or when either flag changed. For example, unchanged
        // text with negate newly ticked reaches the third test.
        if ((newRegexp == null && initString != null)
            || (newRegexp != null && initString == null)) {
            fireUndo = true;
        } else if ((newRegexp != null)
            && (initString != null)
            && !(initString.equals(sc.getExpression()))) {
            fireUndo = true;
        } else if (initNegate != sc.getNegatePattern()) {
            fireUndo = true;
        } else if (initIgnoreCase != sc.getIgnoreCase()) {
            fireUndo = true;
        }

        if (fireUndo) {
            viewer.addUndoAction(
                new UndoAction() {
                public void fire() {
                    try {

                        // undo a string change
                        sc.setPattern(initString, initIgnoreCase);

                        // undo a negation change
                        sc.setNegatePattern(initNegate);
                    } catch (Exception e) { }
                }
            });
        }

        super.okAction();
    }// okAction.
}
