/*
 * Abstract Swing frame that builds a menu bar, saves geometry and exits the application when the
 * window closes, and shows message dialogs for posted messages. It also supports carrying one
 * object between components. pickup stores the object in inHand, and drop converts the screen
 * point to frame coordinates and hands the object to the innermost DropSite under it. Menu items
 * for Hideable objects are kept in a table so toggle can relabel them. Many accessors return null
 * or do nothing, leaving subclasses to supply real behaviour.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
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
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public abstract class Console extends JFrame implements MessageStrategy {
	protected JMenuBar menu;

	private App app;

	private static final String nlPopup = "popup";

	/**
	 * Maps each Hideable to its show/hide menu item. It is created lazily by the first
	 * getHideableMenuItem call.
	 */
	private Dictionary HideableMenus = null;

	/**
	 * Object picked up and awaiting a drop. Null means nothing is held, so only one object can be
	 * carried at a time.
	 */
	protected Object inHand = null;

	protected Console(App app) {
		this(app, app.getName());
	}

	protected Console(App app, String title) {
		super(title);

		this.app = app;
		this.setIconImage(app.getAppIcon());

		menu = new JMenuBar();
		setJMenuBar(menu);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				closing();
			}
		});
	}

	public void centerDialog(Dialog dlg) {
		DialogUtil.centerDialog(this, dlg);
	}

	protected void closing() {
		saveWindowGeometry();
		app.exit();
	}

	/**
	 * Returns false with no effect when nothing is held. Otherwise it returns true and clears
	 * inHand even when no DropSite lies under the point.
	 */
	public boolean drop(int screenX, int screenY) {
		if (inHand != null) {
			// Makes the point frame-relative: a drop at screen (500,300) on a frame at (400,200)
			// gives (100,100).
			int xx = screenX - getLocationOnScreen().x;
			int yy = screenY - getLocationOnScreen().y;
			Point p = new Point(xx, yy);

			DropSite site = find(this, p);
			if (site != null) {
				site.acceptDrop(p, inHand);
			}
			inHand = null;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Depth-first search in which children are tested before the container itself, so the
	 * innermost enabled, visible DropSite wins. p is in c's coordinates and the bounds test
	 * includes the edges.
	 */
	private DropSite find(Component c, Point p) {
		if (c instanceof Container) {
			Component[] comps = ((Container) c).getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i].isEnabled() && comps[i].isVisible()) {
					Point loc = comps[i].getLocation();
					Dimension size = comps[i].getSize();
					if (loc.x <= p.x && p.x <= loc.x + size.width
							&& loc.y <= p.y && p.y <= loc.y + size.height) {
						// Moves p into the child's coordinates before recursing, and moves it back
						// below so later siblings are tested in c's space. When a site is found p
						// is left in that site's coordinates, which is what acceptDrop receives.
						p.x -= loc.x;
						p.y -= loc.y;
						DropSite site = find(comps[i], p);
						if (site != null)
							return site;
						p.x += loc.x;
						p.y += loc.y;
					}
				}
			}
		}
		if (c instanceof DropSite)
			return (DropSite) c;

		return null;
	}

	/**
	 * Wraps text for dialogs at 60 characters. CR tokens are dropped, lines of 60 or fewer
	 * characters pass unchanged, and longer lines break at spaces and tabs, with each tab counted
	 * as four spaces.
	 */
	private static String formatString(String s) {
		StringBuffer result = new StringBuffer("");
		StringTokenizer lines;
		int namesPerLine = 60;
		StringBuffer buf;

		// Tokenizing delimeters and leaving them as tokens.
		lines = new StringTokenizer(s, "\r\n", true);

		while (lines.hasMoreTokens()) {
			String token = lines.nextToken();

			if (token.compareTo("\r") == 0) {
				continue;
			}

			if (token.length() > namesPerLine) {
				// Delimiters come back as tokens, so spaces count toward the buffer length. Tokens
				// accumulate while the buffer stays within 60, then the buffer is flushed with a
				// newline.
				StringTokenizer on = new StringTokenizer(token, "\t ", true);
				String t2;

				buf = new StringBuffer("");

				while (on.hasMoreTokens()) {
					t2 = on.nextToken();
					if (t2.equals("\t"))
						t2 = "    ";

					if (buf.length() + t2.length() <= namesPerLine) {
						buf.append(t2);
					} else {
						result.append(buf);
						if (buf.length() > 0) {
							result.append("\n");
						}

						// A single word over 60 characters is split into 60-character pieces: a
						// 130-character word emits 60 and 60, leaving 10 in the buffer.
						while (t2.length() > namesPerLine) {
							result.append(t2.substring(0, namesPerLine));
							result.append("\n");
							t2 = t2.substring(namesPerLine);
						}
						buf = new StringBuffer(t2);
					}
				}
				result.append(buf);

			} else {
				result.append(token);
			}
		}

		return result.toString();
	}

	public Usable getActiveUsable() {
		return null;
	}

	protected JMenuItem getHideableMenuItem(final Hideable hideable) {
		JMenuItem item = new JMenuItem(GuiConstants
				.get((hideable.isVisible()) ? "hide" : "show")
				+ " " + hideable.getName());
		// Records the item so toggle can later switch its label between the localized "hide" and
		// "show" words.
		if (HideableMenus == null)
			HideableMenus = new Hashtable();
		HideableMenus.put(hideable, item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggle(hideable);
			}
		});

		return item;
	}

	public JMenuBar getMenu() {
		return menu;
	}

	public JComponent getPanelContents() {
		return null;
	}

	public ResultWindow getResultWindow(ResultWindowUser user, boolean update) {
		return null;
	}

	public ResultWindowManager getResultWindowManager() {
		return null;
	}

	public JMenu getViewMenu() {
		return null;
	}

	public Tool getViewer() {
		return null;
	}

	/**
	 * Requires at least one menu on the bar. The last menu is removed and added back after m, so
	 * it stays at the end.
	 */
	public void insertMenu(JMenu m, boolean revalidate) {
		int c = menu.getMenuCount();
		JMenu help = menu.getMenu(c - 1);
		menu.remove(help);
		menu.add(m);
		menu.add(help);

		menu.updateUI();
		if (revalidate) {
			menu.validate();
			menu.repaint();
		}
	}

	public void makeVisible(ResultWindowUser user, ResultWindow rw) {
		updateResultWindowManager(user, rw);
		showResults(rw);
	}

	public boolean pickup(Object sourceOfDrop) {
		if (inHand == null) {
			inHand = sourceOfDrop;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the message's "body" entry, or its class name when there is none.
	 */
	public void post(Message m) {
		String msg = (String) m.lookup("body");
		if (msg == null)
			msg = m.getClass().toString();

		post(msg, (Integer) m.lookup(nlPopup));
	}

	/**
	 * A dialog is shown only when the message carries a popup Integer, which is passed as the
	 * JOptionPane message type.
	 */
	public void post(String msg, Integer popup) {
		if (popup != null) {
			JOptionPane.showMessageDialog(this, formatString(msg), GuiConstants
					.get("notice"), popup.intValue());
		}
	}

	public void removeMenu(JMenu m, boolean revalidate) {
		menu.remove(m);
		menu.updateUI();
		if (revalidate) {
			menu.validate();
			menu.repaint();
		}
	}

	public void saveWindowGeometry() {
	}

	public void setPanelContents(JComponent c) {
	}

	public void showMessageBox(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title,
				JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}

	public void showResults(ResultWindow rw) {
	}

	/**
	 * Flips visibility, stores it in the application preferences, relabels the matching menu item
	 * if one was registered, then revalidates the frame.
	 */
	public void toggle(Hideable hideable) {
		hideable.setVisible(!hideable.isVisible());
		App.getApp().getPreferences().setVisibility(hideable);
		JMenuItem item = (JMenuItem) HideableMenus.get(hideable);
		if (item != null)
			item.setText(GuiConstants
					.get(hideable.isVisible() ? "hide" : "show")
					+ " " + hideable.getName());
		validate();
		repaint();
	}

	public void updateResultWindowManager(ResultWindowUser user, ResultWindow rw) {
		ResultWindowManager resultWindowManager = getResultWindowManager();
		// Registers rw only when a manager exists and has no window yet for this user, so repeated
		// calls add no duplicate.
		if (resultWindowManager != null
				&& resultWindowManager.getWindow(user, false) == null)
			resultWindowManager.addWindow(user.getResultWindowID(), rw);
	}

	public void updateTitle() {
	}
}
