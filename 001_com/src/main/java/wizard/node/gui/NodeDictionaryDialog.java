/*
 * Shows the dictionary's name with an OK button in a non-resizable dialog centred on its frame.
 * While the dialog is open the application console is disabled. Every way out (OK, closing the
 * window or minimizing it) re-enables the console, hides the dialog and disposes it.
 */
package wizard.node.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wizard.node.NodeDictionary;

public class NodeDictionaryDialog extends JDialog {

  protected NodeDictionary dict;

  public NodeDictionaryDialog(Frame frame, NodeDictionary dict) {
    super(frame, "Node Dictionary");

    // Disabling the console here means each exit path below must re-enable it, or the console
    // stays unusable after the dialog is gone.
    App.getApp().getConsole().setEnabled(false);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        App.getApp().getConsole().setEnabled(true);
        NodeDictionaryDialog.this.setVisible(false);
        NodeDictionaryDialog.this.dispose();
      }

      // Minimizing is handled as a close, so the dialog cannot disappear to an icon while the
      // console is still disabled.
      public void windowIconified(WindowEvent e) {
        App.getApp().getConsole().setEnabled(true);
        NodeDictionaryDialog.this.setVisible(false);
        NodeDictionaryDialog.this.dispose();
      }
    });

    this.dict = dict;

    JPanel p;
    JButton b;

    p = new JPanel();
    p.add(new JLabel(this.dict.getName()));
    getContentPane().add("Center", p);

    p = new JPanel();
    b = new JButton("OK");
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        App.getApp().getConsole().setEnabled(true);
        NodeDictionaryDialog.this.setVisible(false);
        NodeDictionaryDialog.this.dispose();
      }
    });
    p.add(b);
    getContentPane().add("South", p);

    // Packing comes before centring so the dialog's final size is known when it is positioned.
    pack();

    DialogUtil.centerDialog(frame, this);
    setResizable(false);
  }

}
