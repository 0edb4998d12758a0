/*
 * Shows a modal dialog with an editable recipient combo box seeded from a MailingList, a subject
 * field and a text area holding the supplied text. Pressing Send closes the dialog first. It then
 * adds the typed recipient to the list, builds a plain-text MimeMessage and sends it through
 * JavaMail. Failures are reported through App.showMessage. The constructor ends by calling doit,
 * so the dialog is shown as soon as it is built.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.MailingList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Message;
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
 * A modal dialog for mailing text using the input parameters, subject, text,
 * and mailing list.
 */
public class MailDialog extends ModalDialog {
    /**
     * When null, no mail.smtp.host property is set and the JavaMail session uses its default host.
     */
    String SMTPHost;
    MailingList list;
    JComboBox mailTo;
    TextFieldPanel subject;
    JTextArea text;

    public MailDialog(String text, MailingList list) {
        this(text, list, null);
    }

    public MailDialog(String text, MailingList list, String host) {
        super("Mail Text To...");

        SMTPHost = host;
        this.list = list;

        GridBagLayout gridBag = new GridBagLayout();
        JPanel panel = new JPanel(gridBag);
        GridBagConstraints c = new GridBagConstraints();

        // All three rows share these constraints and differ only in gridy. They stretch
        // horizontally with a 2-pixel inset.
        c.insets.left = c.insets.right = c.insets.top = c.insets.bottom = 2;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
        JPanel mailToPanel = new JPanel(new BorderLayout());
        JLabel lbl = new JLabel("Mail to");
        lbl.setBorder(new EmptyBorder(2, 2, 2, 2));
        lbl.setDisplayedMnemonic('m');
        mailToPanel.add(BorderLayout.WEST, lbl); 
        DefaultComboBoxModel cbm = new DefaultComboBoxModel();
        // Copies the current addresses into the combo model once. Later changes to the list are
        // not reflected while the dialog is open.
        Enumeration e = this.list.elements();
        while (e.hasMoreElements()) {
            cbm.addElement(e.nextElement());
        }
        // Editable, so an address that is not in the list can be typed.
        mailTo = new JComboBox(cbm); mailTo.setEditable(true);
        lbl.setLabelFor(mailTo);
        mailToPanel.add(BorderLayout.CENTER, mailTo);
        gridBag.setConstraints(mailToPanel, c);
        panel.add(mailToPanel);
        
        subject = new TextFieldPanel("Subject");
        c.gridy = c.gridy + 1;
        gridBag.setConstraints(subject, c);
        panel.add(subject);

        this.text = new JTextArea(10, 50); this.text.setText(text);
        JScrollPane tscroller = new JScrollPane(this.text);
        // Only the text row gets vertical weight and fill BOTH, so the text area takes all extra
        // height when the dialog is resized.
        c.gridy = c.gridy + 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(tscroller, c);
        panel.add(tscroller);

        getContentPane().add(BorderLayout.CENTER, panel);

        JPanel bBox = new JPanel();
        JButton mailB = new JButton("Send");
        mailB.setMnemonic('s');
        mailB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closing first re-enables the parent window and disposes the dialog. Any error
                // message is therefore shown after the dialog is gone.
                close();
                // Reads the editor text rather than the selected item, so a typed address is used
                // even before it is committed.
                String to = 
                    ((JTextField)mailTo.getEditor().getEditorComponent()).getText().trim();
                // The address is added before sending, so it is kept even if delivery fails.
                MailDialog.this.list.add(to);
                try {
                    try {
                        Properties props = new Properties();
                        if (SMTPHost != null) {
                            props.put("mail.smtp.host", SMTPHost);
                        }

                        Session session = Session.getInstance(props, null);
                        Message msg = new MimeMessage(session);
                        InternetAddress addrs[] = { new InternetAddress(to) };
                        msg.setRecipients(Message.RecipientType.TO, addrs);
                        String subjText = subject.getText().trim();
                        // The subject header is set only when the trimmed subject has text.
                        if (subjText.length() > 0) {
                            msg.setSubject(subjText);
                        }
                        msg.setContent(MailDialog.this.text.getText(), "text/plain");
                        Transport.send(msg);
                    } catch (SendFailedException e2) {
                        // This catch must come before the MessagingException catch because
                        // SendFailedException is a subclass of it. The nested exception's message
                        // is preferred because it usually names the failing address.
                        Throwable t = ((MessagingException)e2).getNextException();

                        String smsg = null;

                        if (t != null) {
                            smsg = t.getMessage();
                        }

                        if (smsg == null) {
                            smsg = ((MessagingException)e2).getMessage();
                        }

                        // Keeps only the part before the first ';'. For example, "a; b" becomes
                        // "a". A ';' at position 0 is left in place because aloc must be greater
                        // than 0.
                        int aloc = smsg.indexOf(';');

                        if (aloc > 0) {
                            smsg = smsg.substring(0, aloc);
                        }

                        App.showMessage("Error sending mail: " + smsg,
                                        JOptionPane.ERROR_MESSAGE);
                    }
                    catch (MessagingException e2) {
                        App.showMessage("Error sending mail: " + e2.getMessage(),
                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch (Exception e3) {
                    // Catches anything else, including exceptions raised inside the handlers
                    // above. It logs the exception before showing it.
                    App.logException(e3);
                    App.showMessage("Exception sending mail: " + e3.getMessage(),
                                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        bBox.add(mailB);

        JButton cancelB = new JButton("Cancel");
        cancelB.setMnemonic('c');
        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        });
        bBox.add(cancelB);

        getContentPane().add(BorderLayout.SOUTH, bBox);

        doit();
    }
}
