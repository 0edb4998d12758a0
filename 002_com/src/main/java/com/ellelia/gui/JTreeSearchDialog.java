package com.ellelia.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;

/**
 * Title: JTreeSearchDialog
 * Description: Provides search dialog for tree.
 */
public class JTreeSearchDialog extends ModalDialog {
	protected JTreeSearchPanel searchPanel;
	/**
	 * constructor
	 * @param c the parent component
	 * @param title the dialog title
	 * @param tree the component in which searching is performed
	 */
	public JTreeSearchDialog(Console c, String title, JTree tree) {
		// A null console is accepted, as main shows; the dialog then has no parent window to
		// disable.
		super(c, title);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					close();
				}
			}
		});
		searchPanel = new JTreeSearchPanel(tree);
		final AbstractButton closeButton = new JButton(GuiConstants.get("close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				close();
			}
		});
		searchPanel.setBorder(new EtchedBorder());
		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.top = 3;
		gbc.insets.bottom = 3;
		gbc.insets.right = 3;
		gbc.insets.left = 3;
		// The search panel spans a 3x3 block of cells from (0,0). The close button goes at column
		// 2, row 3, directly under the panel's right-hand column.
		gbc.gridheight = 3;
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(searchPanel, gbc);
		getContentPane().add(searchPanel);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbl.setConstraints(closeButton, gbc);
		getContentPane().add(closeButton);
		pack();
		// Centering needs a parent to center on, so it is skipped when none is given.
		if (c != null) {
			DialogUtil.centerDialog(c, this);
		}
	}
	/**
	 * adds focus listener
	 * @param l the listener
	 */
	public void addFocusListener(FocusAdapter l) {
		// This overloads rather than overrides Component.addFocusListener. Only callers passing a
		// FocusAdapter-typed value reach the search field's listeners.
		searchPanel.addFocusListener(l);
	}
	/**
	 * closes dialog
	 */
	public void close() {
		// Overrides ModalDialog.close, so the console is not brought to the front. dispose still
		// re-enables the parent.
		dispose();
	}
	/**
	 * a test
	 */
	static public void main(String arg[]) {
		JTreeSearchDialog dialog = new JTreeSearchDialog(null, GuiConstants.get("search"), new JTree());
		dialog.setVisible(true);
	}

	/**
	 * setter method for compareMidString
	 * @param b true if compare midString
	 */
	public void setCompareMidstring(boolean b) {
		searchPanel.setCompareMidstring(b);
	}
	/**
	 * setter method for ignoreCase
	 * @param b true if ignore case when comparing strings
	 */
	public void setIgnoreCase(boolean b) {
		searchPanel.setIgnoreCase(b);
	}
}
