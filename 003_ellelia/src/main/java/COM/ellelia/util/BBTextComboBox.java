/*
 * Puts an editable JComboBox and a Browse button side by side in a BorderLayout panel. Text typed
 * by the user and a path chosen in the file chooser both end up in the combo box's editor, which
 * getText reads.
 */
package COM.ellelia.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * An editable text box with a browse button that picks a file for it.
 */
public class BBTextComboBox extends JPanel implements ActionListener
{
	private Frame parent;
	private JComboBox box;
	private JButton browse;

	public BBTextComboBox(Frame parent) {
		super(new BorderLayout(4, 0));
		this.parent = parent;
		box = new JComboBox();
		box.setEditable(true);
		browse = new JButton("Browse...");
		browse.addActionListener(this);
		add(box, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public void setText(String text) {
		box.setSelectedItem(text);
	}

	public String getText() {
		// Reads the editor rather than the selected item, so text typed but not yet committed with
		// Enter is still returned. A null item becomes an empty string.
		Object item = box.getEditor().getItem();
		return item == null ? "" : item.toString();
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		// Cancelling or closing the chooser leaves the current text as it was.
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			setText(chooser.getSelectedFile().getPath());
		}
	}
}
