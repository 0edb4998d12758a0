/*
 * Editor for a BasicCodeAttachment's code that disables the application console while it is open,
 * in place of being modal. OK stores the text and calls update, while Cancel and closing the
 * window discard the edits. Every exit path re-enables the console.
 */
package wizard.code.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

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

import wizard.code.BasicCodeAttachment;
import wizard.rule.gui.RuleViewer;

public class BasicCodeDialog extends JDialog {
  protected BasicCodeAttachment cc;
  protected JTextArea code;
  protected RuleViewer ruleViewer;
  
  public BasicCodeDialog(MouseEvent evt, BasicCodeAttachment cc, RuleViewer ruleViewer) {
    super(App.getApp().getConsole(), "Modify Code");

    // Each exit listener below must re-enable the console, or the console stays disabled after the
    // dialog goes away.
    App.getApp().getConsole().setEnabled(false);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(final WindowEvent evt) {
        App.getApp().getConsole().setEnabled(true);
        setVisible(false);
        dispose();
      }
    });
    this.cc = cc;
    this.ruleViewer = ruleViewer;
    code = new JTextArea(this.cc.getCode());
    // A JTextArea built from text starts with 0 rows and columns, so these checks give it a
    // preferred size of 4 by 40.
    if (code.getRows() < 4) code.setRows(4);
    if (code.getColumns() < 40) code.setColumns(40);

    JScrollPane codePane = new JScrollPane(code);
    getContentPane().add("Center", codePane);
    JPanel panel = new JPanel();
    JButton button = new JButton("OK");

    button.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        App.getApp().getConsole().setEnabled(true);
        // setCode must come before update, because update builds from the stored code.
        BasicCodeDialog.this.cc.setCode(BasicCodeDialog.this.code.getText());
        BasicCodeDialog.this.cc.update(); 
        setVisible(false);
        dispose();
      }
    });

    panel.add(button);

    button = new JButton("Cancel");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        App.getApp().getConsole().setEnabled(true);
        setVisible(false);
        dispose();
      }
    });

    panel.add(button);    

    button = new JButton("Help");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        throw new Error("Help is NYI");
      }
    });
    panel.add(button);

    getContentPane().add("South", panel);        
    pack();

    // Without a mouse event the dialog is centered on the console; otherwise DialogUtil places it
    // relative to the event.
    if (evt == null) DialogUtil.centerDialog(App.getApp().getConsole(), this);
    else DialogUtil.positionDialog(evt, this);
  }
}
