/*
 * Dialog that makes its parent window unusable while open by disabling the parent, not through
 * Swing modality, and enables it again on dispose, on window closing or when hidden. Constructors
 * without a parent use the application's console, and a help id, when given, is attached to the
 * root pane. Setting the static override to true turns this parent handling off.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Title: ModalDialog
 * Description: a dialog that disables its parent window while shown
 */

public class ModalDialog extends JDialog {
	Window parent;
	/**
	 * Runs at the end of each constructor that receives a parent; the listener also re-enables the
	 * parent when the dialog is closed from its title bar.
	 */
	protected final void _mdinit() {
		if (!override) {
			if (parent != null) {
				parent.setEnabled(false);
				defaultAdapter = new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						parent.setEnabled(true);
					}
				};
				addWindowListener(defaultAdapter);
			}
		}
	}
	private WindowAdapter defaultAdapter;
	public ModalDialog() {
		this(App.getApp().getConsole());
	}
	public ModalDialog(Dialog parent, String title) {
		this(parent, title, null);
	}
	public ModalDialog(Dialog parent, String title, String helpId) {
		super(parent, title);
		this.parent = parent;
		if (helpId != null) {
			App.enableHelp(getRootPane(), helpId);
		}
		_mdinit();
	}
	public ModalDialog(Frame parent) {
		super(parent);
		this.parent = parent;
		_mdinit();
	}
	public ModalDialog(Frame parent, String title) {
		this(parent, title, null);
	}
	public ModalDialog(Frame parent, String title, String helpId) {
		super(parent, title);
		this.parent = parent;
		if (helpId != null) {
			App.enableHelp(getRootPane(), helpId);
		}
		_mdinit();
	}
	public ModalDialog(String title) {
		this(App.getApp().getConsole(), title, null);
	}
	public ModalDialog(String title, String helpId) {
		this(App.getApp().getConsole(),title, helpId);
	}
	/**
	 * After this, a title-bar close no longer enables the parent through the listener.
	 */
	protected void clearDefaultWindowListener() {
		if (defaultAdapter != null) {
			removeWindowListener(defaultAdapter);
			defaultAdapter = null;
		}
	}
	public void close() {
		// Focus goes back to the application console, which need not be this dialog's parent.
		Console console = App.getApp().getConsole();
		console.toFront();
		console.requestFocus();
		dispose();
	}
	public void dispose() {
		if (!override) {
			if (parent != null) {
				parent.setEnabled(true);
			}
		}
		super.dispose();
		System.gc();
	}
	protected void doit() {
		pack();
		App.centerDialog(this);
		setVisible(true);
	}

	/**
	 * Raises the packed size to at least the given minimum per side: packed 300x120 with minimum
	 * 400x100 becomes 400x120.
	 */
	protected void doit(int minWidth, int minHeight) {
		pack();
		Dimension d = new Dimension();
		getSize(d);
		if (d.width < minWidth) d.width = minWidth;
		if (d.height < minHeight) d.height = minHeight;
		setSize(d);
		App.centerDialog(this);
		setVisible(true);
	}

	/**
	 * Read in the constructor, dispose and setVisible, so changing it while a dialog is open
	 * changes how that dialog later restores its parent.
	 */
	public static boolean override = false;

	public void setVisible(boolean b){
		if (isModal() || override || parent == null) {
			super.setVisible(b);
		} else {
			// not modal: keep the parent disabled while this dialog is shown
			if (!b) {
				parent.setEnabled(true);
			}
			super.setVisible(b);
			if (b) {
				parent.setEnabled(false);
			}
		}
	}

}
