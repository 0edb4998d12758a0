/*
 * Wraps a FontChooser in a modal dialog with OK and Cancel, owned by and centred on the
 * application console, and shown from the constructor. The starting font is the console root
 * pane's font, kept as oldFont. OK stores the chooser's current font, Cancel restores oldFont, and
 * closing the window keeps the starting font. Each of these sets done, which getResult polls.
 */
package com.ellelia.fontchooser;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Display a dialog for selecting a font.  This is a modal dialog
 * which blocks the calling thread until the font is selected.
 *
 * @see FontChooserPlugIn
 */

public class FontChooserDialog extends JDialog {
	JButton
		okButton,
		cancelButton,
		applyButton;
	JPanel panel;
	Font result = null,
		oldFont;

	boolean done = false;
	FontChooser chooserPanel;

	public FontChooserDialog() {
		this("Font Chooser", null);
	}

	public FontChooserDialog(SystemFonts systemFonts) {
		this("Font Chooser", systemFonts);
	}

	public FontChooserDialog(String title, SystemFonts systemFonts) {
		// Modal, so the show() call ending the constructor blocks until the dialog is hidden.
		super(App.getApp().getConsole(), title, true);
		chooserPanel = new FontChooser(App.getApp().getConsole().getRootPane().
					   getFont(), systemFonts);
		result = chooserPanel.getSelectedFont();
		oldFont = result;
		// Closing from the title bar leaves result at the starting font but still releases
		// getResult.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				done = true;
			}
		});
		panel = new JPanel(new BorderLayout());
		panel.add(chooserPanel,BorderLayout.CENTER);
		Container bottomPanel = new JPanel(new FlowLayout());
		okButton = new JButton("OK");
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FontChooserDialog.this.setVisible(false);
				FontChooserDialog.this.dispose();
				result = chooserPanel.getSelectedFont();
				done = true;
			}
		});
		bottomPanel.add(okButton);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FontChooserDialog.this.setVisible(false);
				FontChooserDialog.this.dispose();
				result = oldFont;
				done = true;
			}
		});
		bottomPanel.add(cancelButton);
		panel.add(bottomPanel,BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		DialogUtil.centerDialog(App.getApp().getConsole(),this);
		show();
	}

	public Font getResult() {
		// Waits in 50 ms steps until a button or a window closing sets done; interrupts are
		// ignored and waiting continues.
		while (!done) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
		return result;
	}

}
