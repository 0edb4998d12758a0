package COM.ellelia.util;

import java.awt.Frame;

/**
 * Represents the "Editor" MenuItem. 
 * Starts the EditorInputDialog.
 * @see Editor
 * @see EditorInputDialog
 */

public class EditorMI extends GMenuItem {

	private Frame parent;

	public EditorMI(Frame p) {
		// Defaults to the localized "Editor" label with mnemonic 'e'.
		this(p, JtestGUIRB.getString("Editor.Editor"), 'e');
		 
	}
	
	public EditorMI(Frame p, String name, char shortcut) {
			
		super(name, p);

		setMnemonic(shortcut);
		
		parent = p;
		
	}
	
	protected void action() {
		// Each invocation builds a new modal dialog, which blocks until it is closed.
		new EditorInputDialog(parent);
	}

}
