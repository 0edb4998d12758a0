package COM.ellelia.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A status bar: the filler takes the free width on the left, other components follow it on the
 * right in the order added.
 */
public class StatusBar extends JPanel
{
	private JComponent filler;

	public StatusBar() {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}

	public void setFiller(JComponent filler) {
		if (this.filler != null) {
			remove(this.filler);
		}
		this.filler = filler;
		add(filler, 0);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.insets = new Insets(0, 2, 0, 2);
		if (comp == filler) {
			c.gridx = 0;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
		} else {
			c.gridx = GridBagConstraints.RELATIVE;
			c.anchor = GridBagConstraints.EAST;
		}
		super.addImpl(comp, c, index);
	}
}
