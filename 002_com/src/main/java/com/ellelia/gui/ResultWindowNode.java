/*
 * Wraps one ResultWindow as a node in the manager's tree: selecting the node shows the window in
 * the console, and its popup offers clear and delete. isVisible records whether the manager has
 * inserted this node into the tree; only ResultWindowManager sets it. isLocked reads the window's
 * allowDelete flag each time, so changing that flag takes effect at once.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;

public class ResultWindowNode extends ActiveMutableTreeNode
{
	Console console;
	boolean isVisible;
	private ResultWindow resultWindow;

	public ResultWindowNode(Console con, ResultWindow rw)
	{
		super(rw, false);
		console = con;
		resultWindow = rw;
		isVisible = false;
	}

	public void doSelect(TreeSelectionEvent tse)
	{
		ResultWindow rw;
		
		rw = (ResultWindow)getUserObject();
		console.showResults(rw);
	}

	protected JPopupMenu getPopupMenu()
	{
		JPopupMenu pm = new JPopupMenu();
		JMenuItem mi = null;
		
		if (resultWindow.showClearMenuItem())
		{
			mi = new JMenuItem(GuiConstants.get("clear"));
			mi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					((ResultWindow)getUserObject()).clear();
				}
			});
			pm.add(mi);
		}
		
		// The delete item is shown only for unlocked windows and when the app console has a
		// manager; its action goes through ResultWindowManager.delete, which checks the lock
		// again.
		Console console = App.getApp().getConsole();
		if (!isLocked() && console != null && console.getResultWindowManager() != null)
		{			
			mi = new JMenuItem(GuiConstants.get("delete"));
			final ResultWindowManager resultWindowManager = console.getResultWindowManager();
			mi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					resultWindowManager.delete(ResultWindowNode.this);
				}
			});
			pm.add(mi);
		}
		return pm;
	}

	final boolean getVisible()
	{
		return isVisible;
	}

	public ResultWindow getWindow()
	{
		return (ResultWindow)userObject;
	}
	
	final boolean isLocked()
	{
		return !(getWindow().allowDelete());
	}
	
	final void setVisible(boolean visible)
	{
		isVisible = visible;
	}
}
