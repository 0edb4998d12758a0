package COM.ellelia.util;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A menu item that runs its action() when chosen, and knows the frame it works for.
 */
public abstract class GMenuItem extends JMenuItem implements ActionListener
{
	private Frame parentFrame;

	public GMenuItem(String label, Frame parentFrame) {
		super(label);
		this.parentFrame = parentFrame;
		addActionListener(this);
		String[] help = getHelp();
		if (help != null) {
			new ComponentContextHelp(this, help, parentFrame);
		}
	}

	public Frame getParentFrame() {
		return parentFrame;
	}

	protected abstract void action();

	public void actionPerformed(ActionEvent e) {
		action();
	}

	/**
	 * The context help lines of this item; none by default.
	 */
	protected String[] getHelp() {
		return null;
	}

	protected String[] getHelp(String topic) {
		return ContextHelp.getHelp(topic);
	}
}
