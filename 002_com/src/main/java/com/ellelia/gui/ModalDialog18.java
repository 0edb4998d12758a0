/*
 * Makes a dialog behave as modal by disabling its owner window while it is open and re-enabling it
 * when the dialog closes, is disposed or is hidden. Every constructor records the owner in parent
 * and then calls _mdinit, which disables it and installs a closing listener. Subclasses show the
 * dialog through doit, which packs, centers and shows it. The static override flag turns all
 * parent enabling and disabling off, for every instance at once.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class ModalDialog18 extends JDialog {
	Window parent;
	private WindowAdapter defaultAdapter;
	/**
	 * Shared by all instances and read at construction, in dispose and in setVisible; while true,
	 * this class never touches the parent's enabled state.
	 */
	public static boolean override = false;

	public ModalDialog18() {
		this(App.getApp().getConsole());
	}

	public ModalDialog18(Frame frame) {
		super(frame);
		this.parent = frame;

		_mdinit();
	}

	public ModalDialog18(Frame frame, String title) {
		this(frame, title, null);
	}

	public ModalDialog18(Frame frame, String title, String helpId) {
		super(frame, title);
		this.parent = frame;

		if (helpId != null) {
			App.enableHelp(getRootPane(), helpId);
		}
		_mdinit();
	}

	public ModalDialog18(String title) {
		this(App.getApp().getConsole(), title, null);
	}

	public ModalDialog18(String title, String helpId) {
		this(App.getApp().getConsole(), title, helpId);
	}

	protected void _mdinit() {
		if (!override) {
			parent.setEnabled(false);
			defaultAdapter = new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					parent.setEnabled(true);
				}
			};
			addWindowListener(defaultAdapter);
		}
	}

	/**
	 * After removal, closing the window no longer re-enables the parent, so it stays disabled
	 * until dispose, or setVisible(false) on a non-modal dialog, re-enables it.
	 */
	protected void clearDefaultWindowListener() {
		if (defaultAdapter != null) {
			removeWindowListener(defaultAdapter);
			defaultAdapter = null;
		}
	}

	public void close() {
		Console console = App.getApp().getConsole();
		console.toFront();
		console.requestFocus();
		dispose();
	}

	public void dispose() {
		if (!override) {
			parent.setEnabled(true);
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
	 * Sizes only grow: a packed 200x80 dialog with minimums 300x50 becomes 300x80 before
	 * centering.
	 */
	protected void doit(int wmin, int hmin) {
		pack();
		Dimension size = getSize();
		if (size.width < wmin) {
			size.width = wmin;
		}
		if (size.height < hmin) {
			size.height = hmin;
		}
		setSize(size);
		App.centerDialog(this);
		setVisible(true);
	}

	public void setVisible(boolean visible) {
		// A real modal dialog already blocks its owner, so only non-modal dialogs toggle the
		// parent here; re-enabling comes before hiding and disabling after showing.
		if (isModal() || override) {
			super.setVisible(visible);
		} else {
			if (!visible) {
				parent.setEnabled(true);
			}
			super.setVisible(visible);
			if (visible) {
				parent.setEnabled(false);
			}
		}
	}
}
