/*
 * A JLabel that shows the given text and adds nothing to what JLabel does.
 */
package COM.ellelia.util;

import javax.swing.JLabel;

public class PSJLabel extends JLabel
{
	public PSJLabel(String text) {
		super(text);
	}
}
