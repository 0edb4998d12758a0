package COM.ellelia.util;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * A modal information message over frame (which may be null). In line mode it goes to stdout.
 */
public class MsgDialog
{
	public MsgDialog(Frame frame, String message) {
		if (IsLineMode.get()) {
			System.out.println(message);
			return;
		}
		JOptionPane.showMessageDialog(frame, message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}
}
