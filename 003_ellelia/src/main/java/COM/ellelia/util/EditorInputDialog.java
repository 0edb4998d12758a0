/*
 * Modal dialog wrapped around an EditorPanel for setting the editor command and its parameters.
 * Its own OK, Cancel and Set Default buttons, and closing the window, all delegate to the panel.
 * The panel was given this dialog and disposes it on OK or Cancel. The constructor builds, places
 * and shows the dialog, and because the dialog is modal it returns only after the dialog is
 * closed.
 */
package COM.ellelia.util;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This is the GUI for the EditorMI Menu item which allows the user to enter
 * the command and params needed to start the editor.
 * @see Editor
 * @see EditorMI
 */
class EditorInputDialog extends JDialog implements ActionListener {	
	private Frame parent;

	// components
	private JButton	okButton;
	private JButton	cancelButton;
	private JButton	setDefaultButton;
	EditorPanel editorPanel;

	EditorInputDialog(Frame frame) {
		super(frame, "Editor Preferences", true);	
		parent = frame;	
	
		// Components must exist before listeners are attached to them and before layout adds them.
		createComponents();
		addListeners();
		layoutComponents();

		// Sizing and placing must happen before showing, since setVisible(true) blocks on a modal
		// dialog.
		pack();
		setLocation(desiredLocation());
		parent.repaint();
		setVisible(true);
	}
	
	private void addListeners() {
		addWindowListener(new EditorInputDialogCloser(this));
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setDefaultButton.addActionListener(this);		
	}
	
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		if(src instanceof JButton) {
			// Leaves the work to the panel, so validation, saving and closing live in one place.
			if (src == okButton) {
				editorPanel.doOk();
			} else if( src == cancelButton) {
				editorPanel.doCancel();
			} else if( src == setDefaultButton) {
				editorPanel.doSetDefault();	
			} else {
				new ErrorMsgDialog(parent,
					"ActionEvent from invalid button: " + src);
			}
		} else {
			new ErrorMsgDialog(parent, "Wrong src: " + src);
		}
	}
	
	/**
	 * Return the desired location for this dialog.
	 */
	private Point desiredLocation() {
		Point framePos;
		// A hidden parent has no screen position to ask for, so the offset is taken from the
		// screen origin and the dialog lands at (60,40). A parent at (200,100) would give
		// (260,140).
		if (parent.isVisible()) {
			framePos = parent.getLocationOnScreen();
		} else {
			framePos = new Point(0,0);
		}
		return new Point(framePos.x + 60, framePos.y + 40);
	}
	
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(setDefaultButton);
		return buttonPanel;
	}
	
	private void createComponents() {
		okButton = new JButton(JtestGUIRB.getString("EditorMI.ok"));
		cancelButton = new JButton(JtestGUIRB.getString("EditorMI.Cancel"));
		setDefaultButton = new JButton(JtestGUIRB.getString("EditorMI.Set_Default"));
		// Passing this dialog lets the panel dispose it when it closes.
		editorPanel = new EditorPanel(parent, this);
	}
	
	private void layoutComponents() {
		Container contentPane = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPane.setLayout(gbl);
		
		Util.setInsets(gbc.insets, 5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		// A relative row puts each add below the one before: first the editor panel, then the
		// buttons.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0; 
		contentPane.add(editorPanel, gbc);

		gbc.insets.top = 5;
		contentPane.add(createButtonPanel(), gbc);
	}
}
