/*
 * Edits the free-text body of an OutputComponent in a scrollable text area, in a dialog parented
 * to the application console. The console is disabled while the dialog is open. OK stores the text
 * and repaints the console; Cancel and the close box only re-enable it.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import wizard.rule.OutputComponent;

public class ModifyOutputDialog extends JDialog {
    protected OutputComponent oc;

    protected RuleViewer ruleViewer;

    protected JTextArea output;

    public ModifyOutputDialog(final MouseEvent p, final OutputComponent oc, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Customize Output");
        App.getApp().getConsole().setEnabled(false);
        // Re-enables the console when the window is closed from its frame, since Cancel and OK are
        // not involved in that path.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(p, oc, ruleViewer);
    }

    public static ModifyOutputDialog create(final OutputComponent oc, final RuleViewer ruleViewer) {
        return new ModifyOutputDialog(oc, ruleViewer);
    }

    public ModifyOutputDialog(final OutputComponent oc, final RuleViewer ruleViewer) {
        super(App.getApp().getConsole(), "Customize Output");
        App.getApp().getConsole().setEnabled(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
                dispose();
            }
        });
        init(null, oc, ruleViewer);
    }

    private void init(final MouseEvent p, final OutputComponent oc, final RuleViewer ruleViewer) {
        this.oc = oc;
        this.ruleViewer = ruleViewer;
        // Only the OK button uses this listener; Enter in a multi-line text area inserts a newline
        // rather than confirming.
        ActionListener okAction = new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                okAction();
            }
        };
        // A JTextArea built from a string reports zero rows and columns, so these checks set a
        // minimum preferred size of 4 rows by 40 columns. Without them pack() would size the area
        // to the text alone.
        output = new JTextArea(this.oc.getBody());
        if (output.getRows() < 4) {
            output.setRows(4);
        }
        if (output.getColumns() < 40) {
            output.setColumns(40);
        }
        JScrollPane wrapper = new JScrollPane(output);
        getContentPane().add("Center", wrapper);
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
        // With no mouse event the dialog is centred over the console; otherwise it is placed
        // relative to the click.
        if (p == null) {
            DialogUtil.centerDialog(App.getApp().getConsole(), this);
        } else {
            DialogUtil.positionDialog(p, this);
        }
    }

    /**
     * Re-enables the console before disposing, so focus can return to it. The whole console is
     * repainted so the node shows its new body; no layout pass through the viewer is requested
     * here.
     */
    public void okAction() {
        App.getApp().getConsole().setEnabled(true);
        oc.setBody(output.getText());
        setVisible(false);
        dispose();
        App.getApp().getConsole().repaint();
    }
}
