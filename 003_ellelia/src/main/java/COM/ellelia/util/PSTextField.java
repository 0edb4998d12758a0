/*
 * A JTextField sized to the given number of columns and adding nothing more.
 */
package COM.ellelia.util;

import javax.swing.JTextField;

public class PSTextField extends JTextField
{
	public PSTextField(int columns) {
		super(columns);
	}
}
