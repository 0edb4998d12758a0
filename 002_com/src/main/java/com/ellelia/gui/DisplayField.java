/*
 * Read-only text field drawn disabled, using the context component's background and normal
 * foreground text, with a 2-pixel left inset inside its border.
 */
package com.ellelia.gui;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class DisplayField extends JTextField {

	public DisplayField(JComponent context) {
		this.setEditable(false);
		setBackground(context.getBackground());
		setEnabled(false);
		setDisabledTextColor(getForeground());
		EmptyBorder inset = new EmptyBorder(0, 2, 0, 0);
		setBorder(new CompoundBorder(getBorder(), inset));
	}
}
