/*
 * Shows a small dialog for editing the expression text of a NumberComponent, parented to the
 * application console. The console is disabled while the dialog is open. OK, Enter in the field,
 * Cancel and the window's close box each re-enable it.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.TextFieldPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import wizard.rule.NumberComponent;

public class ModifyNumberDialog extends JDialog {
    protected NumberComponent ic;

    protected RuleViewer ruleViewer;

    protected TextFieldPanel expr;

    /**
     * Opens the dialog next to the mouse event that triggered it. The other constructor has no
     * event and centres the dialog instead.
     */
    public ModifyNumberDialog(final MouseEvent p, final NumberComponent ic, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Modify Expression");
        App.getApp().getConsole().setEnabled(false);
        // The console was disabled just above, so closing the window by its frame must turn it
        // back on, or the application stays locked.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(p, ic, ruleViewer);
    }

    public ModifyNumberDialog(final NumberComponent ic, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Modify Expression");
        App.getApp().getConsole().setEnabled(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(null, ic, ruleViewer);
    }

    private void init(final MouseEvent p, final NumberComponent ic, final RuleViewer ruleViewer) {
        this.ic = ic;
        this.ruleViewer = ruleViewer;
        // OK and Enter in the field share this listener. It re-enables the console first and then
        // writes the text into the component. The viewer is resized only after the dialog is
        // disposed, because a new expression can change the node's size.
        ActionListener okAction = new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                App.getApp().getConsole().setEnabled(true);
                App.showMessage(null);
                ModifyNumberDialog.this.ic.setExpression(expr.getText());
                setVisible(false);
                dispose();
                ModifyNumberDialog.this.ruleViewer.possibleResize();
            }
        };
        // A component with no expression yet opens with an empty field, not the text "null".
        String expression = ModifyNumberDialog.this.ic.getExpression();
        expr = new TextFieldPanel("Expression", expression == null ? "" : expression);
        expr.addActionListener(okAction);
        getContentPane().add("North", expr);
        Container bottom = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(okAction);
        bottom.add(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        bottom.add(cancel);
        getContentPane().add("South", bottom);
        pack();
        setResizable(false);
        // A null event comes only from the second constructor, so it is centred; otherwise the
        // dialog is placed relative to the event.
        if (p == null) {
            App.centerDialog(this);
        } else {
            DialogUtil.positionDialog(p, this);
        }
    }

}
