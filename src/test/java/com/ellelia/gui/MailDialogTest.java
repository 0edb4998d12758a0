/*
 * Starts a local smtpd with a config written to a temp folder; its delivery command appends each
 * message to a mail file there. The test then drives the app's mail dialog from a worker thread
 * and polls that file for the sent text. The same server next answers an AddressVerifier, whose
 * printed output is captured from System.out. The server process is destroyed in finally once it
 * has been started.
 */
package com.ellelia.gui;

import static org.junit.Assert.*;

import com.ellelia.app.SmallApp;
import com.ellelia.mail.AddressVerifier;
import com.ellelia.net.FTPConnectionTest;
import wizard.app.WizardAppTest;
import com.ellelia.util.MailingList;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Mail through Debian's OpenSMTPD, started here on port 25 of localhost (each message is delivered
 * into a file): the mail dialog the App opens sends to JavaMail's default server, this machine, and
 * AddressVerifier prints the server's answer to EXPN.
 */
public class MailDialogTest {

	@Test
	public void sendsThroughTheServerOfThisMachine() throws Exception {
		final SmallApp app = new SmallApp();
		File dir = Files.createTempDirectory("smtp").toFile();
		// Opened to all users because delivery runs as the mapped user nobody, which must append
		// to the mail file inside.
		dir.setWritable(true, false);
		dir.setExecutable(true, false);
		File mail = new File(dir, "mail");
		int port = 25;
		File conf = new File(dir, "smtpd.conf");
		FileWriter w = new FileWriter(conf);
		// Listens on localhost only, maps every recipient to nobody, and sends mail from any
		// sender to any recipient to the deliver action.
		w.write("listen on 127.0.0.1 port " + port + "\n"
				+ "action \"deliver\" mda \"/bin/sh -c 'cat >> " + mail + "'\" virtual { \"@\" = \"nobody\" }\n"
				+ "match from any for any action \"deliver\"\n");
		w.close();
		// -d keeps the server in the foreground; stderr is merged into stdout.
		Process server = new ProcessBuilder("/usr/sbin/smtpd", "-d", "-f", conf.getPath()).redirectErrorStream(true).start();
		try {
			// Waits until the port accepts connections, so the dialog does not send before the
			// server is up.
			FTPConnectionTest.waitForPort(port);
			final MailingList list = new MailingList();
			// sendEmail runs on a worker so this thread can find and fill the dialog it opens.
			Thread t = new Thread() { public void run() { app.sendEmail("The results.\n", list); } };
			t.start();
			MailDialog dialog = null;
			for (int i = 0; i < 100 && dialog == null; i++) {
				Thread.sleep(50);
				Window[] ws = Window.getWindows();
				for (int j = 0; j < ws.length; j++) if (ws[j] instanceof MailDialog && ws[j].isShowing()) dialog = (MailDialog) ws[j];
			}
			assertNotNull(dialog);
			final MailDialog d = dialog;
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {
				((JTextField) d.mailTo.getEditor().getEditorComponent()).setText("someone@example.org");
				d.subject.setText("Report");
				((AbstractButton) WizardAppTest.find(d, AbstractButton.class, "Send")).doClick();
			} });
			t.join(5000);
			String text = "";
			// Delivery happens in the server's own time, so the file is polled for up to about 5
			// seconds until the body appears.
			for (int i = 0; i < 100 && text.indexOf("The results.") < 0; i++) {
				Thread.sleep(50);
				if (mail.exists()) text = new String(Files.readAllBytes(mail.toPath()));
			}
			// The app's messages lead the failure text, so any error the app reported shows up.
			assertTrue(app.messages + text, text.indexOf("Subject: Report") >= 0);
			assertTrue(text, text.indexOf("To: someone@example.org") >= 0);
			assertTrue(text, text.indexOf("The results.") >= 0);
			// Sending also stores the recipient in the MailingList passed to sendEmail.
			assertEquals("someone@example.org", list.elements().nextElement());

			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// System.out is swapped so AddressVerifier's printed reply can be checked; finally
			// restores it.
			System.setOut(new PrintStream(printed, true));
			try {
				new AddressVerifier("someone", "127.0.0.1", port).connect();
			} finally {
				System.setOut(out);
			}
			// Only the reply to EXPN is printed (this server does not expand addresses).
			assertTrue(printed.toString(), printed.toString().matches("5\\d\\d [^\\n]*\\s*"));
		} finally {
			server.destroy();
		}
	}
}
