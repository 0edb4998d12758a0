package com.ellelia.swing;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.PopupUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Cut, copy and paste menus for text components.
 */
public class ClipboardUtil
{
	/**
	 * Gives the text component a popup menu with cut, copy and paste, shown on the platform's
	 * popup trigger.
	 */
	public static void addMenu(final JTextComponent text)
	{
		text.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showMenu(e);
			}

			private void showMenu(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					JPopupMenu popup = addEditMenu(null, text);
					PopupUtil.show(popup, text, e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Adds cut, copy and paste for the text component to the popup, after a separator when the
	 * popup already holds items. A null popup gives a new one. Cut and paste are enabled only
	 * when the text is editable, cut and copy only when text is selected.
	 */
	public static JPopupMenu addEditMenu(JPopupMenu popup, final JTextComponent text)
	{
		if (popup == null)
		{
			popup = new JPopupMenu();
		}
		else if (popup.getComponentCount() > 0)
		{
			popup.addSeparator();
		}
		boolean selected = text.getSelectionStart() != text.getSelectionEnd();
		JMenuItem item;

		item = new JMenuItem(GuiConstants.get("cut"));
		item.setEnabled(text.isEditable() && selected);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				text.cut();
			}
		});
		popup.add(item);

		item = new JMenuItem(GuiConstants.get("copy"));
		item.setEnabled(selected);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				text.copy();
			}
		});
		popup.add(item);

		item = new JMenuItem(GuiConstants.get("paste"));
		item.setEnabled(text.isEditable());
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				text.paste();
			}
		});
		popup.add(item);
		return popup;
	}
}
