/*
 * Edits the body text of an output component, or hands off to the component's own handler dialog
 * when it has one. The body is shown flattened to a single line, applied when the dialog asks to
 * close, and on OK an undo step restoring the original body is recorded when it changed.
 */
package wizard.rule.gui;

import java.awt.event.MouseEvent;

import javax.swing.JDialog;

import wizard.WizardConstants;
import wizard.rule.OutputComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.UndoAction;

public class ModifyOutputDialog
extends ModifyDialog {

    protected OutputComponent oc;
    protected RuleViewer viewer;
    protected String oldBody;

    protected ModifyOutputDialog(
        OutputComponent oc,
        RuleViewer viewer) {
        super(WizardConstants.get("customize.output"), viewer);
        this.oc = oc;
        this.viewer = viewer;
        // Captured at construction for undo; when it is null, okAction records no undo step.
        oldBody = oc.getBody();
    }

    public static JDialog create(
        MouseEvent event,
        OutputComponent oc,
        RuleViewer viewer) {

        // A handler's dialog replaces this one entirely, which is why create returns a plain
        // JDialog.
        if (oc.getHandler() != null) {
            return oc.getHandler().createDialog(event, oc, viewer);
        }
        ModifyOutputDialog dialog = null;

        dialog = new ModifyOutputDialog(oc, viewer);
        String body = "";
        if (oc.getBody() != null) {
            body = toSingleLine(oc.getBody());
        }
        dialog.init(
            event,
            body,
            WizardConstants.get("message"),
            WizardConstants.get("invalid.output"),
            330,
            120);
        return dialog;
    }

    public static JDialog create(
        OutputComponent oc,
        RuleViewer viewer) {
        return create(null, oc, viewer);
    }

    public boolean isOkToClose() {

        messageLabel.setText(standardMessage);

        try {
            oc.setBody(textField.getText());
            return true;
        } catch (SetReferenceException sre) {
            // A reference error keeps the dialog open and shows the exception's message.
            messageLabel.setText(sre.getMessage());
            return false;
        }
    }

    protected void okAction() {

        // update message for undo
        if ((oldBody != null) && !oldBody.equals(oc.getBody())) {
            viewer.addUndoAction(
                new UndoAction() {
                public void fire() {
                    try {
                        oc.setBody(oldBody);
                    } catch (SetReferenceException sre) {
                    }
                }
            });
        }// end if

        super.okAction();
    }// end okAction()

    /**
     * Drops carriage returns and line feeds rather than replacing them, so a body of a, newline, b
     * becomes ab.
     */
    protected static String toSingleLine(String str)
    {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            if ((str.charAt(i) != '\r') && (str.charAt(i) != '\n'))
                buff.append(str.charAt(i));
        }
        return buff.toString();
    }
}
