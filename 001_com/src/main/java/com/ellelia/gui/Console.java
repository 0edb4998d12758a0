/*
 * Serves as the abstract main window of an application: it owns the menu bar, saves the window
 * geometry and exits the application when the window closes, and carries a one-object
 * pick-up-and-drop protocol. pickup stores a single object in inHand, and drop then delivers it to
 * the deepest enabled, visible DropSite under a screen point and clears the hand. Most remaining
 * accessors return null or do nothing here, leaving subclasses to supply result windows, viewers,
 * panel contents and message posting.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.tool.Tool;
import com.ellelia.tool.Usable;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public abstract class Console extends JFrame implements MessageStrategy {

protected JMenuBar menu;
/**
 * The one object currently picked up, or null when nothing is held; pickup sets it and a drop that
 * finds it non-null always clears it.
 */
protected Object inHand = null;
	

	/**
	 *  Create a new console for a single application.
	 */
	protected Console(App app) {
		this(app, app.getName());
	}


	/**
	 *  Create a new console for a single application.
	 *  @param name The name of the console.
	 */
	protected Console(App app, String name) {
		super(name);
		setIconImage(app.getAppIcon());
		menu = new JMenuBar();
		setJMenuBar(menu);
		// Geometry is saved before app.exit is called, so an overriding saveWindowGeometry runs
		// before the application is asked to exit.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				saveWindowGeometry();
				app.exit();
			}
		});
	}


	/**
	 *  Center a dialog on this console window.
	 */
	public void centerDialog(Dialog dialog) {
		DialogUtil.centerDialog(this, dialog);
	}


	/**
	 * Delivers the held object at a screen point. The point is made relative to the frame by
	 * subtracting the frame's on-screen location, e.g. frame at (100,50) and drop at (340,200)
	 * gives (240,150). Returns true whenever something was held, whether or not a site accepted
	 * it, and false if nothing was held.
	 */
	public boolean drop(int x, int y) {
		if (inHand != null) {
			int w = x - getLocationOnScreen().x;
			int h = y - getLocationOnScreen().y;
			Point p = new Point(w, h);
			DropSite d = find(this, p);
			if (d != null) {
				d.acceptDrop(p, inHand);
			}
			// Cleared even when no drop site lies under the point, so a missed drop discards the
			// held object instead of keeping it in hand.
			inHand = null;
			return true;
		}
		return false;
	}


	/**
	 *  Find the drop acceptor component.
	 */
	private DropSite find(Component c, Point p) {
		// Depth-first search: each enabled, visible child containing the point is entered with the
		// point translated into that child's coordinates, and the first DropSite found deepest
		// wins. The point is mutated in place, so on success it is left in the found site's own
		// coordinates, which is what drop passes to acceptDrop.
		if (c instanceof Container) {
			Component[] comps = ((Container)c).getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i].isEnabled() && comps[i].isVisible()) {
					Point orig = comps[i].getLocation();
					Dimension dim = comps[i].getSize();
					// Both edges are inclusive, so a point on a border shared by two children
					// matches the earlier child first.
					if ((orig.x <= p.x) && (p.x <= (orig.x + dim.width)) &&
						(orig.y <= p.y) && (p.y <= (orig.y + dim.height))) {
						// Example: a child at (10,20) and p=(15,25) is searched with p=(5,5).
						p.x -= orig.x;
						p.y -= orig.y;
						DropSite ds = find(comps[i], p);
						if (ds != null) return ds;
						// Undo the translation so the next sibling is tested in this container's
						// coordinates.
						p.x += orig.x;
						p.y += orig.y;
					}
				}
			}
		}
		// Reached only when no descendant claimed the point, so a container that is itself a
		// DropSite takes the drop for uncovered areas.
		if (c instanceof DropSite) {
			return (DropSite)c;
		}
		return null;
	}


	/**
	 *  Get the currently active usable of this console window.
	 */
	public Usable getActiveUsable() {
		return null;
	}


	/**
	 *  Get the hideable menu item for this panel.
	 *
	 *  @param h The hideable object.
	 */
	protected JMenuItem getHideableMenuItem(final Hideable h) {
		// The label names the action a click will perform, so it reads "Hide" while the object is
		// visible.
		final JMenuItem item = new JMenuItem((h.isVisible() ? "Hide " : "Show ") + h.getName());
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				h.setVisible(!h.isVisible());
				// Each toggle is written to the preferences and saved at once, so the visibility
				// persists without any later save.
				Preferences prefs = App.getApp().getPreferences();
				prefs.setVisibility(h);
				prefs.save();
				item.setText((h.isVisible() ? "Hide " : "Show ") + h.getName());
				// Re-layout the frame because showing or hiding the object changes the space the
				// other components get.
				validate();
				repaint();
			}
		});
		return item;
	}
	

	/**
	 *  Get the parent menu bar object.
	 */
	public JMenuBar getMenu() {
		return menu;
	}


	/**
	 *  Get the panel contents.
	 */
	public JComponent getPanelContents() {
		return null;
	}


	/**
	 *  Get a result window.
	 *  @param user The user of the result window.
	 *  @param raised If true, the window shall be raised.
	 */
	public ResultWindow getResultWindow(ResultWindowUser user, boolean raised) {
		return null;
	}


	/**
	 *  Get the result window manager.
	 */
	public ResultWindowManager getResultWindowManager() {
		return null;
	}


	/**
	 *  Get the menu for a file based viewer.
	 */
	public JMenu getViewMenu() {
		return null;
	}


	/**
	 *  Get the set viewer tool.
	 */
	public Tool getViewer() {
		return null;
	}


	/**
	 *  Insert a menu as the next to last menu.
	 *
	 *  @param m The menu to add.
	 *  @param gui If true, validate and repaint the menu bar.
	 */
	public void insertMenu(JMenu m, boolean gui) {
		// Assumes at least one menu is present; the last menu is taken off and put back after m,
		// e.g. File, Edit, Help becomes File, Edit, m, Help.
		int n = menu.getMenuCount();
		JMenu last = menu.getMenu(n - 1);
		menu.remove(last);
		menu.add(m);
		menu.add(last);
		if (gui) {
			menu.validate();
			menu.repaint();
		}
	}


	/**
	 *  Pick up an object in the user interface.
	 *  @param object The object to pick up.
	 *  @return true if the object was picked up, false if another object is already held.
	 */
	public boolean pickup(Object object) {
		// Only one object can be held; a second pickup is refused until a drop clears the hand.
		if (inHand == null) {
			inHand = object;
			return true;
		}
		return false;
	}


	/**
	 *  Post a message to the user.
	 *
	 *  @param m The message data container.
	 */
	public abstract void post(Message m);


	/**
	 *  Remove a menu from the panel.
	 *
	 *  @param m The menu to remove.
	 *  @param gui If true, validate and repaint the menu bar.
	 */
	public void removeMenu(JMenu m, boolean gui) {
		menu.remove(m);
		if (gui) {
			menu.validate();
			menu.repaint();
		}
	}


	/**
	 *  Save the window geometry; does nothing here.
	 */
	public void saveWindowGeometry() {
	}


	/**
	 *  Set the panel contents.
	 *
	 *  @param contents The panel contents.
	 */
	public void setPanelContents(JComponent contents) {
	}


	/**
	 *  Show the results from a run.
	 *
	 *  @param result The result window.
	 */
	public void showResults(ResultWindow result) {
	}

}
