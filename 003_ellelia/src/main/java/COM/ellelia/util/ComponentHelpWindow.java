/*
 * Lays out the help lines one label per row and sizes the window with pack. showWindow places it
 * beside the component, or above it when it would run off the screen. showWindow and hideWindow
 * also set and clear ContextHelp's single record of which component has help showing.
 */
package COM.ellelia.util;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * A small borderless window showing the help lines of a component, placed below it (or above
 * when there is no room), with the component highlighted while it shows.
 */
public class ComponentHelpWindow extends JWindow
{
	protected ComponentForHelpIF _comp;

	public ComponentHelpWindow(Frame frame, ComponentForHelpIF comp, String[] text, String topic) {
		super(frame);
		_comp = comp;
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBackground(new Color(255, 255, 225));
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		// A null text gives an empty panel rather than an exception.
		for (int i = 0; text != null && i < text.length; i++) {
			panel.add(new JLabel(text[i]));
		}
		getContentPane().add(panel);
		pack();
	}

	Point desiredLocation() {
		return _comp.desiredLocation();
	}

	Point desiredLocationAbove() {
		return _comp.desiredLocationAbove();
	}

	public synchronized void showWindow() {
		// A component that is not on screen gets no window, no highlight and no record in
		// ContextHelp.
		if (!_comp.getComponent().isShowing()) {
			return;
		}
		Point p = desiredLocation();
		// With a screen 768 high, y 740 and a window 60 high, 800 exceeds 768, so the window moves
		// above with its bottom edge at that point.
		if (p.y + getHeight() > getToolkit().getScreenSize().height) {
			p = desiredLocationAbove();
			p.y -= getHeight();
		}
		setLocation(p);
		_comp.highlightComponent();
		ContextHelp.setHelpShowing(_comp.getComponent());
		setVisible(true);
	}

	public synchronized void hideWindow() {
		if (isVisible()) {
			_comp.dehighlightComponent();
			setVisible(false);
		}
		// The record is cleared only while it still names this component, so another window's
		// record survives.
		if (ContextHelp.isHelpShowing(_comp.getComponent())) {
			ContextHelp.setHelpShowing(null);
		}
		dispose();
	}
}
