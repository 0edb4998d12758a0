/*
 * Small dialog that shows a NodeDictionary's name with an OK button. While it exists, the App
 * console is disabled; both OK and closing the window enable the console again before disposing of
 * the dialog.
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

import wizard.WizardConstants;
import wizard.node.NodeDictionary;

public class NodeDictionaryDialog extends JDialog {
	protected NodeDictionary dictionary;

	public NodeDictionaryDialog(Frame frame, NodeDictionary nodedictionary) {
		super(frame, WizardConstants.get("node.dictionary"));
		// Disabling happens in the constructor, so the console is off from creation on, even
		// before the caller makes the dialog visible.
		App.getApp().getConsole().setEnabled(false);
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent windowevent) {
				App.getApp().getConsole().setEnabled(true);
				dispose();
			}

	
		});


		dictionary = nodedictionary;
		JPanel jpanel = new JPanel();
		jpanel.add(new JLabel(dictionary.getName()));
		getContentPane().add("Center", jpanel);
		JPanel jpanel1 = new JPanel();
		JButton jbutton = new JButton(WizardConstants.get("ok"));
		jbutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				App.getApp().getConsole().setEnabled(true);
				setVisible(false);
				dispose();
			}

			
		}
		);

		jpanel1.add(jbutton);
		getContentPane().add("South", jpanel1);
		// pack runs before centerDialog, so the dialog already has its packed size when it is
		// placed over the frame.
		pack();
		DialogUtil.centerDialog(frame, this);
		setResizable(false);
	}

	
}
