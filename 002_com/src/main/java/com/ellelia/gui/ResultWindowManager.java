/*
 * Keeps the registry of result windows: a Hashtable from caller-chosen keys to tree nodes, a JTree
 * showing those nodes under one root, and an optional combo model listing the windows sorted by
 * title. Windows come in through addWindow, or through getWindow from a ResultWindowUser that can
 * create one on demand, and they leave through delete, which also moves the console to the most
 * recently raised other window. raise stamps each window with a rising counter and selects its
 * node, and top reads those stamps back when choosing a replacement. The Delete key on a focused
 * tree node goes through the same delete path as the popup menu.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class ResultWindowManager
{
	protected Console console;
	/**
	 * Keys are supplied by callers such as ResultWindowUser.getResultWindowID; each value is the
	 * node shown in the tree for that window.
	 */
	protected Hashtable windows; /* key -> ResultWindowNode */
	protected JScrollPane scroller;
	protected JTree tree;
	protected DefaultTreeModel model;
	protected DefaultMutableTreeNode top;
	/**
	 * Stays null until addComboBoxModel is called; until then the combo steps in addWindow, delete
	 * and getWindow are skipped.
	 */
	protected DefaultComboBoxModel status = null;
	/**
	 * Next raise stamp; it starts at 2, so a window that has been raised always outranks one that
	 * never was (zOrder 0).
	 */
	private int zOrder = 2;
	
	public ResultWindowManager(Console con)
	{
		KeyStroke keyStroke;

		console = con;
		windows = new Hashtable();
		// Registered as an App feature: ResultWindow.setTitle re-sorts through it.
		App.addAppFeature(this);
		top = new DefaultMutableTreeNode(GuiConstants.get("result.windows"));
		tree = ActiveTree.create(top);
		model = (DefaultTreeModel)tree.getModel();
		// With asksAllowsChildren on, leaf status comes from each node's allowsChildren flag
		// rather than its child count.
		model.setAsksAllowsChildren(true);
		tree.setShowsRootHandles(false);
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
		tree.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				TreePath tp;
				ResultWindowNode node;
				Object obj;				
				
				tp = tree.getSelectionPath();
				if (tp == null) 
				{	
					return;
				}					
				obj = tp.getLastPathComponent();
				if (obj instanceof ResultWindowNode)
				{
					node = (ResultWindowNode)obj;
					delete(node);
				}
			}
		}, keyStroke, JComponent.WHEN_FOCUSED);		   
		scroller = new JScrollPane(tree);
	}

	/**
	 * Windows registered before this call are copied in, in Hashtable order and unsorted, so
	 * callers should call sortWindows afterward if order matters.
	 */
	public void addComboBoxModel(DefaultComboBoxModel cbm)
	{
		status = cbm;
		for (Enumeration it = elements(); it.hasMoreElements();)
		{
			status.addElement(((ResultWindowNode)it.nextElement()).getWindow());
		}
	}

	public ResultWindowNode addWindow(Object key, ResultWindow rw)
	{
		ResultWindowNode rwn;

		rwn= new ResultWindowNode(console, rw);
		// put replaces any earlier node kept under the same key in the table.
		windows.put(key, rwn);
		// Appended as the last child of the root; the tree is then expanded so the new node can be
		// seen at once.
		model.insertNodeInto(rwn, top, top.getChildCount());
		tree.expandPath(new TreePath(top.getPath()));
		rwn.setVisible(true);
		if (status != null)
		{
			status.addElement(rw);
			sortWindows();
		}
		return rwn;
	}

	public void delete(ResultWindow rw)
	{
		Enumeration it;
		ResultWindowNode rwn;

		it = windows.elements();
		while (it.hasMoreElements())
		{
			rwn = (ResultWindowNode)it.nextElement();
			// Matching is by identity against each node's user object, so an equal but distinct
			// window will not be found.
			if ((ResultWindow)rwn.getUserObject() == rw)
			{
				delete(rwn);
				break;
			}
		}
	}

	public void delete(ResultWindowNode rwn)
	{
		MutableTreeNode dmtn;
		ResultWindow rw;
		Object key;
		Enumeration it;

		if (rwn.isLocked())
		{
			App.showMessage(GuiConstants.get("the.buffer.cannot.be.deleted", new Object[] { rwn }));
			return;
		}

		// A node with no parent is not in the tree, so there is nothing to remove.
		dmtn = (MutableTreeNode)rwn.getParent();
		if (dmtn == null)
			return;

		rw = (ResultWindow)rwn.getUserObject();
		if (!rw.aboutToDelete()) return;
		// If the window being deleted is the one on screen, the console switches to the most
		// recently raised other window, which is null when no other window exists.
		if (console.getPanelContents() == rw.getComponent())
		{
			ResultWindow next = top(rw);
			console.showResults(next);
		}
		
		if (status != null)
		{
			status.removeElement(rw);
		}
		model.removeNodeFromParent(rwn);
		rwn.setVisible(false);
		tree.validate();
		tree.repaint();
		// The key is found by searching for the node itself, because the table is indexed by key,
		// not by node.
		for (it = windows.keys(); it.hasMoreElements();)
		{
			key = it.nextElement();
			if (windows.get(key) == rwn)
			{
				windows.remove(key);
				break;
			}
		}
	}

	public Enumeration elements()
	{
		return windows.elements();
	}

	public JScrollPane getPane()
	{
		return scroller;
	}
	
	public Object getSelectedItem()
	{
		return status.getSelectedItem();
	}
	
	public JPopupMenu getSelectionPopup(JPopupMenu pop)
	{
		Enumeration it;
		// With no windows, the caller's menu comes back unchanged, and may still be null.
		if (windows.size() == 0) return pop;
		if (pop == null)
		{
			pop = new JPopupMenu();
		}
		for (it = windows.elements(); it.hasMoreElements();)
		{
			final ResultWindow rw = ((ResultWindowNode)it.nextElement()).getWindow();
			JMenuItem mi = new JMenuItem(rw.getTitle());
			mi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					console.showResults(rw);
				}
			});
			pop.add(mi);
		}
		return pop;
	}

	/**
	 * Looks up the window by the user's ID; if none is registered, force decides whether to return
	 * null or create and register one. A node that is registered but not in the tree is
	 * re-inserted and listed before being returned.
	 */
	public ResultWindow getWindow(ResultWindowUser rwu, boolean force)
	{
		ResultWindowNode rwn;

		rwn = (ResultWindowNode)windows.get(rwu.getResultWindowID());
		if (rwn == null)
		{
			if (!force)
				return null;
			rwn = new ResultWindowNode(console, rwu.createResultWindow(console));
			windows.put(rwu.getResultWindowID(), rwn);
		}
		if (!rwn.getVisible())
		{
			model.insertNodeInto(rwn, top, top.getChildCount());
			tree.expandPath(new TreePath(top.getPath()));
			rwn.setVisible(true);
			if (status != null)
			{
				status.addElement(rwn.getWindow());
				sortWindows();
			}
		}
		return (ResultWindow)rwn.getUserObject();
	}
	
	public ResultWindow getWindow(Object obj)
	{
		ResultWindowNode rwn;

		rwn = (ResultWindowNode)windows.get(obj);
		if (rwn != null)
			return rwn.getWindow();
		return null;
	}

	public Enumeration keys()
	{
		return windows.keys();
	}

	/**
	 * The stamp changes only when the window is not already the latest one raised. For example,
	 * with the counter at 5, a window stamped 3 becomes 5 and the counter goes to 6; raising it
	 * again leaves both as they are, since 5 equals 6 - 1.
	 */
	public void raise(ResultWindow rw)
	{
		TreePath tp;
		boolean selection;
		
		if (rw.zOrder != zOrder - 1)
		{
			rw.zOrder = zOrder;
			zOrder++;
		}

		tp = tree.getSelectionPath();
		selection = false;
		if (tp != null)
		{
			Object lastPath = tp.getLastPathComponent();
			if (lastPath instanceof ResultWindowNode)
			{
				if (rw == ((ResultWindowNode)lastPath).getWindow())
				{
					selection = true;
				}
			}
		}
		// The tree selection is changed only when it is not already on this window, so raising the
		// window that is already selected does not fire another selection.
		if (!selection)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
			if (root != null)
			{
				Enumeration nodes = root.breadthFirstEnumeration();
				while (nodes.hasMoreElements())
				{
					Object next = nodes.nextElement();
					if (next instanceof ResultWindowNode)
					{
						ResultWindowNode rwn = (ResultWindowNode)next;
						if (rwn.getWindow() == rw)
						{
							tp = new TreePath(rwn.getPath());
							tree.setSelectionPath(tp);				
							break;
						}
					}
				}
			}
		}
	}

	/**
	 *	Use bubble sort to sort all the result windows
	 */
	public void sortWindows()
	{
		// Each pass moves the larger title to the right by taking the second element out and
		// putting it back before the first, which swaps the pair; n - 1 passes over n elements
		// leave them sorted by compareTo.
		int outer;
		int inner;
		Object o1;
		Object o2;

		for (outer = status.getSize(); outer > 0; outer--)
		{
			for (inner = 0; inner < outer - 1; inner++)
			{
				o1 = status.getElementAt(inner);
				o2 = status.getElementAt(inner + 1);
				if (o1 instanceof ResultWindow && o2 instanceof ResultWindow)
				{
					if ((((ResultWindow)o1).compareTo(o2)) > 0)
					{
						status.removeElement(o2);
						status.insertElementAt(o2, inner);
					}
				}
			}	
		}
		
		// updateUI makes the tree redraw node labels, which may have changed with a new title.
		tree.updateUI();
	}

	/**
	 * Returns the window, other than current, with the highest zOrder; because maxZ starts at -1,
	 * even windows that were never raised can be chosen, and null comes back only when current is
	 * the only window.
	 */
	public ResultWindow top(ResultWindow current)
	{
		int maxZ;
		Enumeration it;
		ResultWindow rwNext;
		ResultWindow rw;
		
		maxZ = -1;
		rw = null;
		it = windows.elements();
		while (it.hasMoreElements())
		{
			rwNext = ((ResultWindowNode)it.nextElement()).getWindow();
			if (rwNext != current)
			{
				if (rwNext.zOrder > maxZ)
				{
					maxZ = rwNext.zOrder;
					rw = rwNext;
				}
			}
		}
		return rw;
	}
}
