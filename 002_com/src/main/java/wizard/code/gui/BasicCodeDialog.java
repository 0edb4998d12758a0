/*
 * Shows a text editor for an attachment's code, owned by the application console. OK copies the
 * edited text into the attachment and calls its update, so WebKing source is regenerated only at
 * that point. Cancel and closing the window discard the edits.
 */
package wizard.code.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.swing.ClipboardUtil;

import java.awt.BorderLayout;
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

import wizard.WizardConstants;
import wizard.code.BasicCodeAttachment;
import wizard.rule.gui.RuleViewer;

public class BasicCodeDialog extends JDialog
{
    protected BasicCodeAttachment cc;
    protected JTextArea           code;
    protected RuleViewer          ruleViewer;

    public BasicCodeDialog(MouseEvent event,
                           BasicCodeAttachment cc,
                           RuleViewer rv)
    {
        super(App.getApp().getConsole(), WizardConstants.get("modify.code"));

        // The console stays disabled until OK, Cancel or the window close re-enables it, so any
        // new way of closing must do the same.
        App.getApp().getConsole().setEnabled(false);
        
        // Re-enable the console when this dialog closes.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
            }
        });

        this.cc = cc;
        this.ruleViewer = rv;
        // getCode gives an empty string for null code, so a new attachment starts with an empty
        // area. The area is then enlarged to at least 4 rows by 40 columns before pack sizes the
        // dialog.
        code = new JTextArea(this.cc.getCode());
        ClipboardUtil.addMenu(code);
        if ( code.getRows() < 4 ) {
            code.setRows(4);
        }
        if ( code.getColumns() < 40 ) {
            code.setColumns(40);
        }

        JScrollPane jsp = new JScrollPane(code);
        getContentPane().add(BorderLayout.CENTER, jsp);

        JPanel controls = new JPanel();

        JButton send = new JButton(WizardConstants.get("ok"));
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                App.getApp().getConsole().setEnabled(true);
                // The text is stored before update, which reads it. The console is re-enabled
                // first, so it is back even if update throws.
                BasicCodeDialog.this.cc.setCode(code.getText());
                BasicCodeDialog.this.cc.update();
                setVisible(false);
                dispose();
            }
        });
        controls.add(send);

        JButton cancel = new JButton(WizardConstants.get("cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        controls.add(cancel);

        JButton help = new JButton(WizardConstants.get("help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                throw new Error(WizardConstants.get("help.NYI"));
            }
        });
        controls.add(help);

        getContentPane().add(BorderLayout.SOUTH, controls);
        pack();

        // With no mouse event the dialog is centred over the console; otherwise it is placed
        // relative to the event.
        if ( event == null ) {
            DialogUtil.centerDialog(App.getApp().getConsole(), this);
        } else {
            DialogUtil.positionDialog(event, this);
        }
    }

}
