package COM.ellelia.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels the editor panel when the EditorInputDialog is closed.
 */

class EditorInputDialogCloser extends WindowAdapter {

	private final EditorInputDialog outer;
	
	EditorInputDialogCloser(EditorInputDialog dialog) {
		
		outer = dialog;
		
	}
	
	public void windowClosing(WindowEvent ev) {
		
		// Closing the window acts like Cancel, so the panel drops its inputs and disposes the
		// dialog.
		outer.editorPanel.doCancel();
		
	}
	
}
