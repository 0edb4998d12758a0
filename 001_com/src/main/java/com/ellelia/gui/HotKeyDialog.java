/*
 * Modal dialog that records a hot key from the next key presses and stores it into a HotKey only
 * on OK. The current code and modifiers are copied from the HotKey first and rendered into a
 * bordered label. One key listener, attached to the dialog and to both buttons so key presses are
 * caught wherever focus lies, overwrites them on every press and refreshes the label. Because the
 * dialog is modal and shown at the end of the constructor, the constructor returns only after it
 * is closed.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 *  Hotkey dialog.
 *
 */
public class HotKeyDialog extends JDialog {

protected HotKey key;

/** The current key code. */
protected int keyCode;
	
/** The current modifiers. */
protected int modifiers;
	
/** The key listener. */
protected KeyListener keyListener;

/** The hot key text. */
protected JLabel hotKeyText;
	
	
	/**
	 *  Create a new hot key dialog.
	 *
	 *  @param parent The parent frame.
	 *  @param key The hot key association.
	 */
	public HotKeyDialog(Frame parent, HotKey key) {
		super(parent, true);
		this.key = key;
		// These must be copied before addHotKeyText, which renders them into the label.
		keyCode = key.getKeyCode();
		modifiers = key.getKeyModifiers();
		keyListener = new KeyAdapter() {
			// Every press replaces both values, so the last key pressed wins; pressing Ctrl and
			// then T ends with T plus the Ctrl mask.
			public void keyPressed(KeyEvent ke) {
				HotKeyDialog.this.keyCode = ke.getKeyCode();
				HotKeyDialog.this.modifiers = ke.getModifiers();
				hotKeyText.setText(HotKeyDialog.this.getHotKeyText());
			}
		};
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		addInstructions();
		addHotKeyText();
		addExplanation();
		addButtons();
		addKeyListener(keyListener);
		pack();
		// Showing a modal dialog blocks here until OK or Cancel hides it.
		setVisible(true);
	}


	/**
	 *  Add the buttons.
	 */
	protected void addButtons() {
		JButton cancelButton = new JButton("Cancel");
		JButton okButton = new JButton("OK");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				HotKeyDialog.this.setVisible(false);
				HotKeyDialog.this.dispose();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				HotKeyDialog.this.setVisible(false);
				HotKeyDialog.this.dispose();
				// The HotKey is updated only here, so Cancel or closing the window leaves it
				// unchanged.
				HotKeyDialog.this.key.setKey(HotKeyDialog.this.keyCode, HotKeyDialog.this.modifiers);
			}
		});
		cancelButton.addKeyListener(keyListener);
		okButton.addKeyListener(keyListener);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel);
	}


	/**
	 *  Add the explanation text.
	 */
	protected void addExplanation() {
		JLabel explanation = new JLabel("This key combination will select the tool \"FUBAR\".");
		getContentPane().add(explanation);
	}


	/**
	 *  Add the hot key text.
	 */
	protected void addHotKeyText() {
		hotKeyText = new JLabel(getHotKeyText());
		hotKeyText.setBorder(new LineBorder(Color.black));
		getContentPane().add(hotKeyText);
	}


	/**
	 *  Add the instructions.
	 */
	protected void addInstructions() {
		JLabel instructions = new JLabel("Press any combination of keys to define the hot key:");
		getContentPane().add(instructions);
	}


	/**
	 *  Get the text for the hot key.
	 */
	protected String getHotKeyText() {
		// Example: the Ctrl mask with VK_T renders as modifier text plus " + " plus the key text,
		// such as "Ctrl + T"; with no modifiers, only the key text is shown.
		String text = "";
		if (modifiers != 0) {
			text += KeyEvent.getKeyModifiersText(modifiers) + " + ";
		}
		text += KeyEvent.getKeyText(keyCode);
		return text;
	}

}
