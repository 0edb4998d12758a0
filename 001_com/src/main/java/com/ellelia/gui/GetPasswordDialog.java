/*
 * Shows a modal prompt with the message above a password field and OK and Cancel buttons below.
 * Pressing Enter in the field or clicking OK closes the dialog and copies the typed characters
 * into result. Cancel closes it without touching result, so getResult returns null after a cancel.
 * The layout is complete before doit is called at the end of the constructor.
 */
package com.ellelia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 *  A modal get password dialog
 */
public class GetPasswordDialog extends ModalDialog {

protected JPasswordField password;
protected String result = null;


	public GetPasswordDialog(String title, String message) {
		super(title, "panels_site_ftp");
		JLabel label = new JLabel(message);
		getContentPane().add("North", label);
		password = new JPasswordField(20);
		password.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
				// A new String is built from the char array returned by getPassword.
				result = new String(password.getPassword());
			}
		});
		getContentPane().add("Center", password);
		JPanel p = new JPanel();
		JButton b1 = new JButton("OK");
		b1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
				result = new String(password.getPassword());
			}
		});
		p.add(b1);
		JButton b2 = new JButton("Cancel");
		b2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		p.add(b2);
		getContentPane().add("South", p);
		doit();
	}


	/**
	 *  Get the result of this dialog.
	 */
	public String getResult() {
		// Null unless Enter or OK was used.
		return result;
	}

}
