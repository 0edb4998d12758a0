/*
 * A leaf holding a named on/off flag. setState is the one path for changes: a double click and
 * both popup items use it. It tells the subclass through nodeValueChanged and then refreshes the
 * row. The check box icon and the label suffix both follow the state.
 */
package COM.ellelia.util.tree;

import COM.ellelia.util.GMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * A node holding an on/off flag, shown with a check box icon. A double click toggles it, its
 * popup menu sets it; each change calls nodeValueChanged().
 */
public abstract class TreeObjectFlagP extends TreeObjectLeaf
{
	private String label;
	private boolean state;

	public TreeObjectFlagP(String label, boolean state) {
		this.label = label;
		this.state = state;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean newState) {
		// Setting the value already held returns early, so nodeValueChanged runs only on a real
		// change.
		if (state == newState) {
			return;
		}
		state = newState;
		nodeValueChanged();
		nodeChanged();
	}

	protected abstract void nodeValueChanged();

	protected abstract String trueLabel();

	protected abstract String falseLabel();

	protected boolean showLabelsInTree() {
		return true;
	}

	public String toString() {
		return label;
	}

	/**
	 * With labels shown, a true flag named "Debug" whose trueLabel is "on" reads "Debug: on",
	 * after any multiplicity the base adds.
	 */
	public String getNodeString() {
		String s = super.getNodeString();
		if (showLabelsInTree()) {
			s = s + ": " + (state ? trueLabel() : falseLabel());
		}
		return s;
	}

	public void doubleClick(MouseEvent e) {
		setState(!state);
	}

	public JPopupMenu getPopupMenu() {
		JPopupMenu menu = super.getPopupMenu();
		menu.add(new SetMI(trueLabel(), true));
		menu.add(new SetMI(falseLabel(), false));
		return menu;
	}

	public Icon getIcon() {
		return state ? CHECKED : UNCHECKED;
	}

	private class SetMI extends GMenuItem {
		private boolean value;

		SetMI(String text, boolean value) {
			super(text, null);
			this.value = value;
			// The item for the value already held is disabled.
			setEnabled(state != value);
		}

		protected void action() {
			setState(value);
		}
	}

	private static final Icon CHECKED = new CheckIcon(true);
	private static final Icon UNCHECKED = new CheckIcon(false);

	private static class CheckIcon implements Icon {
		private boolean checked;

		CheckIcon(boolean checked) {
			this.checked = checked;
		}

		public int getIconWidth() { return 13; }

		public int getIconHeight() { return 13; }

		/**
		 * A drawRect of size 12 covers 13 pixels, the icon's size. The tick is drawn twice, one
		 * pixel lower the second time, so it is two pixels thick.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.white);
			g.fillRect(x, y, 12, 12);
			g.setColor(Color.darkGray);
			g.drawRect(x, y, 12, 12);
			if (checked) {
				g.setColor(Color.black);
				for (int i = 0; i < 2; i++) {
					g.drawLine(x + 3, y + 6 + i, x + 5, y + 8 + i);
					g.drawLine(x + 5, y + 8 + i, x + 9, y + 3 + i);
				}
			}
		}
	}
}
