/*
 * Shows a form for writing a plain-text mail to one recipient and sends it through JavaMail when
 * Send is pressed. The recipient combo is filled from the mailing list but also accepts a typed
 * address, and the body starts with the text passed in. Send closes the dialog first, then builds
 * and sends the message, reporting any failure in a message box through App.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.MailingList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Title: MailDialog
 * Description: provided graphic interface for sending and e-mail.
 */

public class MailDialog extends ModalDialog {
	JComboBox mailTo;
	MailingList list;
	TextFieldPanel subject;
	JTextArea text;
	/**
	 * Host put into mail.smtp.host and after the @ of the sender address; when null, no host
	 * property is set and the sender domain is localhost.
	 */
	String SMTPHost;

	/**
	 * constructor
	 * @param body the body of e-mail
	 * @param list the list of e-mails
	 */
	public MailDialog(String body, MailingList list) {
		this(body, list, null);
	}
	/**
	 * constructor
	 * @param body the body of e-mail
	 * @param list the list of e-mails
	 * @param SMTPHost the SMTP Host
	 */
	public MailDialog(String body, MailingList list, String SMTPHost) {
		super(GuiConstants.get("mail.text.to") + "...");
		this.SMTPHost = SMTPHost;
		this.list = list;
		GridBagLayout gbl = new GridBagLayout();
		JPanel top = new JPanel(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.left = 2;
		gbc.insets.right = 2;
		gbc.insets.top = 2;
		gbc.insets.bottom = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JPanel temp = new JPanel(new BorderLayout());
		JLabel toLabel = new JLabel(GuiConstants.get("mail.to"));
		toLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
		// setLabelFor below makes this mnemonic move focus to the combo.
		toLabel.setDisplayedMnemonic('m');
		temp.add("West", toLabel);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Enumeration e = this.list.elements();
		while (e.hasMoreElements()) {
			model.addElement(e.nextElement());
		}
		mailTo = new JComboBox(model);
		mailTo.setEditable(true);
		toLabel.setLabelFor(mailTo);
		temp.add("Center", mailTo);
		gbl.setConstraints(temp, gbc);
		top.add(temp);
		subject = new TextFieldPanel(GuiConstants.get("subject"));
		gbc.gridy++;
		gbl.setConstraints(subject, gbc);
		top.add(subject);
		text = new JTextArea(10, 50);
		ClipboardUtil.addMenu(text);
		text.setText(body);
		JScrollPane scrollPane = new JScrollPane(text);
		gbc.gridy++;
		// Only the body row gets vertical weight, so extra height goes to the text area.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(scrollPane, gbc);
		top.add(scrollPane);
		getContentPane().add("Center", top);
		JPanel bottom = new JPanel();
		JButton send = new JButton(GuiConstants.get("send"));
		send.setMnemonic('s');
		send.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// The dialog is disposed before sending, so any error message appears after it is
				// gone.
				close();
				String userName;
				// The combo is editable, so its editor holds the address as typed, whether or not
				// it was picked from the list.
				String mailAddress =
					((JTextField) mailTo
						.getEditor()
						.getEditorComponent())
						.getText().trim();
				// Called before the send is attempted, so it runs even when sending fails.
				list.add(mailAddress);
				try {
					String host;
					try {
						Properties props = new Properties();
						if (SMTPHost != null) {
							host = "mail.smtp.host";
							props.put(host, SMTPHost);
						}
						Session s =
							Session.getInstance(props, null);
						Message msg =
							new MimeMessage(s);
						userName =
							System.getProperty("user.name");
						// Sender is the user.name system property plus the host; user jo with a
						// null host gives jo@localhost.
						msg.setFrom(
							new InternetAddress(
								userName
									+ "@"
									+ (SMTPHost != null ? SMTPHost : "localhost")));
						msg.setSentDate(new Date());
						InternetAddress tos[] = new InternetAddress[1];
						tos[0] = new InternetAddress(mailAddress);
						msg.setRecipients(RecipientType.TO, tos);
						String msgSubject = subject.getText().trim();
						// A blank subject is left unset rather than sent empty.
						if (msgSubject.length() > 0)
							msg.setSubject(msgSubject);
						String type = "text/plain";
						msg.setContent(text.getText(), type);
						Transport.send(msg);
					} catch (SendFailedException se) {
						// Prefers the nested exception's message and falls back to this
						// exception's own; text from the first semicolon on is cut, so "Invalid
						// Addresses; nested" becomes "Invalid Addresses", while a semicolon at
						// position 0 leaves the text whole.
						Exception ex = ((MessagingException) se).getNextException();
						String errMsg = null;
						if (ex != null)
							errMsg = ex.getMessage();
						if (errMsg == null)
							errMsg = ((MessagingException) se).getMessage();
						int end = errMsg.indexOf(';');
						if (end > 0)
							errMsg = errMsg.substring(0, end);
						App.showMessage(
							GuiConstants.get("error.sending.mail")
								+ " "
								+ errMsg,
							JOptionPane.ERROR_MESSAGE);
					} catch (MessagingException me) {
						// Other mail errors, such as a malformed recipient address, show their own
						// message.
						App.showMessage(
							GuiConstants.get("error.sending.mail")
								+ " "
								+ me.getMessage(),
							JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					// Any other exception raised while building or sending is logged as well as
					// shown.
					App.logException(e);
					App.showMessage(
						GuiConstants.get(
							"exception.sending.mail")
							+ " " + e.getMessage(),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		bottom.add(send);
		JButton cancel = new JButton(GuiConstants.get("cancel"));
		cancel.setMnemonic('c');
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				close();
			}
		});
		bottom.add(cancel);
		getContentPane().add("South", bottom);
		// Packs, centres and shows the dialog once the form is built.
		doit();
	}
}
