/*
 * Edits the number expression of a number component in a one-line text dialog built by
 * ModifyDialog. The typed text is applied when the dialog asks whether it may close, and on OK an
 * undo step is recorded when the stored expression differs from the text first shown.
 */
package wizard.rule.gui;

import com.ellelia.javacc.ParseException;

import java.awt.event.MouseEvent;

import wizard.WizardConstants;
import wizard.rule.NumberComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.UndoAction;

public class ModifyNumberDialog
extends ModifyDialog {

    protected NumberComponent ic;

    protected static final String nlAll = "ALL";

    /**
     * Text first shown in the field: the stored expression, an empty string when there is none, or
     * ALL when the expression is $$==$$.
     */
    protected String initText;
    protected RuleViewer viewer;

    protected ModifyNumberDialog(NumberComponent ic, RuleViewer viewer) {
        super(WizardConstants.get("modify.expression"), viewer);
        this.ic = ic;
        this.viewer = viewer;
        initText = new String();
        if (this.ic.getExpression() != null) {
            initText = this.ic.getExpression();
            if (initText.equals("$$==$$")) {
                initText = nlAll;
            }
        }
    }

    public static ModifyNumberDialog create(
        MouseEvent event,
        NumberComponent ic,
        RuleViewer viewer) {
        ModifyNumberDialog dialog =
            new ModifyNumberDialog(ic, viewer);
        dialog.init(
            event,
            dialog.initText,
            WizardConstants.get("expression"),
            WizardConstants.get("invalid.num"),
            270,
            120);
        return dialog;
    }

    public static ModifyNumberDialog create(
        NumberComponent ic,
        RuleViewer viewer) {
        return create(null, ic, viewer);
    }

    /**
     * Resets the message, then applies the typed text; a parse, number or reference error keeps
     * the dialog open and shows the exception's message, or the standard message when that message
     * is null or empty.
     */
    public boolean isOkToClose() {

        messageLabel.setText(standardMessage);

        try {
            ic.setExpression(textField.getText());
            return true;
        } catch (ParseException pe) {
            String msg = pe.getMessage();
            if ((msg != null) && !msg.equals("")) {
                messageLabel.setText(pe.getMessage());
            } else {
                messageLabel.setText(standardMessage);
            }
            return false;
        } catch (NumberFormatException nfe) {
            String msg = nfe.getMessage();
            if ((msg != null) && !msg.equals("")) {
                messageLabel.setText(nfe.getMessage());
            } else {
                messageLabel.setText(standardMessage);
            }
            return false;
        } catch (SetReferenceException sre) {
            String msg = sre.getMessage();
            if ((msg != null) && !msg.equals("")) {
                messageLabel.setText(sre.getMessage());
            } else {
                messageLabel.setText(standardMessage);
            }
            return false;
        }
    }

    public void okAction() {
        // Compares the first-shown text with the expression now stored on the component; the undo
        // re-applies that first-shown text and ignores any error it raises.
        if (!initText.equals(ic.getExpression())) {
            viewer.addUndoAction(
                new UndoAction() {
                public void fire() {
                    try {
                        ic.setExpression(initText);
                    } catch (Exception e) { }
                }
            });
        }
        super.okAction();
    }
}
