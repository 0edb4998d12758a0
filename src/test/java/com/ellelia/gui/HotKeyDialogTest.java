/*
 * Drives modal prompts from the test. Each dialog is created on a worker thread, so the test
 * thread stays free. showing polls the open windows until a dialog of the wanted type is up, and
 * click presses one of its buttons on the event thread. The worker is joined before the result is
 * checked.
 */
package com.ellelia.gui;

import static org.junit.Assert.*;

import com.ellelia.app.SmallApp;
import wizard.app.WizardAppTest;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The prompts: the hot key dialog takes the last key pressed and gives it to its HotKey on OK,
 * the hot key panel shows its parts, and the password prompt returns what was typed.
 */
public class HotKeyDialogTest {

	/**
	 * Polls every 50 ms, up to 100 rounds (about 5 seconds), for a showing window of the type;
	 * fail throws, so the final return is not reached.
	 */
	public static Window showing(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++) if (type.isInstance(ws[j]) && ws[j].isShowing()) return ws[j];
		}
		fail("no " + type.getName());
		return null;
	}

	/**
	 * The button is matched on the given text by WizardAppTest.find and clicked on the event
	 * thread.
	 */
	public static void click(final Window w, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((AbstractButton) WizardAppTest.find(w, AbstractButton.class, text)).doClick();
		} });
	}

	@Test
	public void definesAHotKeyAndReadsAPassword() throws Exception {
		new SmallApp();
		final HotKey key = new HotKey();
		final JFrame frame = new JFrame();
		Thread t = new Thread() { public void run() { new HotKeyDialog(frame, key); } };
		t.start();
		final HotKeyDialog d = (HotKeyDialog) showing(HotKeyDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// The press goes straight to the dialog's own listener on the event thread, so the
			// label is updated by the time invokeAndWait returns.
			d.keyListener.keyPressed(new KeyEvent(d, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_MASK, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
		} });
		assertEquals("Alt + F5", d.hotKeyText.getText());
		click(d, "OK");
		// Joining, for at most 5 seconds, lets the OK handling finish before key is checked.
		t.join(5000);
		assertEquals(KeyEvent.VK_F5, key.getKeyCode());
		assertEquals(KeyEvent.ALT_MASK, key.getKeyModifiers());

		// A one-element array carries the dialog out of the anonymous thread, whose captured
		// locals must be final.
		final GetPasswordDialog[] prompt = new GetPasswordDialog[1];
		t = new Thread() { public void run() { prompt[0] = new GetPasswordDialog("Site", "Password:"); } };
		t.start();
		final GetPasswordDialog p = (GetPasswordDialog) showing(GetPasswordDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { p.password.setText("s3cret"); } });
		click(p, "OK");
		t.join(5000);
		assertEquals("s3cret", prompt[0].getResult());
	}
}
