package COM.ellelia.util;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * A modal error message over frame (which may be null). In line mode it goes to stderr.
 */
public class ErrorMsgDialog
{
	public ErrorMsgDialog(Frame frame, String message) {
		if (IsLineMode.get()) {
			System.err.println("Error: " + message);
			return;
		}
		JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public ErrorMsgDialog(Frame frame, Throwable t) {
		this(frame, t.toString());
	}
}
