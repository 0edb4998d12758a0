package COM.ellelia.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Attaches context help to a component: while ContextHelp is active, resting the mouse on it
 * shows its help lines after a short delay.
 */
public class ComponentContextHelp extends MouseAdapter
{
	private Component comp;
	private String[] help;
	private DelayedComponentHelpWindow window;

	public ComponentContextHelp(Component comp, String[] help) {
		this(comp, help, null);
	}

	public ComponentContextHelp(Component comp, String[] help, Frame frame) {
		this.comp = comp;
		this.help = help;
		comp.addMouseListener(this);
	}

	public void setHelp(String[] help) {
		this.help = help;
	}

	public void mouseEntered(MouseEvent e) {
		if (!ContextHelp.isActive() || help == null || IsLineMode.get()) {
			return;
		}
		window = new DelayedComponentHelpWindow(new DefaultComponentForHelp(comp), help, null);
		window.componentEntered();
	}

	public void mouseExited(MouseEvent e) {
		if (window != null) {
			window.componentExited();
			window = null;
		}
	}
}
