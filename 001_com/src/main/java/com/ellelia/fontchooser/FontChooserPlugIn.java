/*
 * Applies one chosen font to every component under the application console and keeps applying it
 * as components and windows appear. setNewFont stores the font, hooks container listeners (kept in
 * containerListeners) and a window listener (kept in windowListeners), then walks the console's
 * tree with changeFont. The font is written and read through writeExternal and readExternal, and
 * reapplied when connect supplies a console.
 */
package com.ellelia.fontchooser;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTree;

/** Implements a font chooser plug-in.<p>

   The <code>FontChooserPlugIn</code> class allows you to either access or change
   the default font used in the gui.

   @see com.ellelia.plugin.PlugIn
*/

public final class FontChooserPlugIn extends PlugIn {
	/**
	 * Stream version written as the first byte by writeExternal and required by readExternal.
	 */
	private static final int version = 1;

	/*The default console used for a global font change.*/
	protected Console console;
	protected Action FontChooserAction;
	/**The currently chosen font. */
	protected Font font = null;
	/**Maps windows to their window listeners.*/
	protected Hashtable windowListeners = new Hashtable();
	/**Maps containers to their container listeners.*/
	protected Hashtable containerListeners = new Hashtable();
	/**Cache of the fonts available on the system.*/
	protected SystemFonts systemFonts;
	protected JMenu fontMenu;

	/**A static reference to the PlugIn.*/
	private static FontChooserPlugIn theFontChooserPlugIn;

	/** Constructs an instance of the <code>FontChooserPlugIn</code> object.<p>
	   Registers the availability of configuration.
	   Does not automatically connect to the main window.
	   */
	public FontChooserPlugIn() {
		hasConfig = true;
		// The most recently constructed instance is the one getPlugIn returns.
		theFontChooserPlugIn = this;
		systemFonts = new SystemFonts();
	}

	/**
	 * Sets the font on every descendant, depth first; menu items are also set through getItem.
	 * Trees and tables get a row height of font size plus 4, for example 16 pixels for a 12 point
	 * font.
	 */
	void changeFont(Container appComp) {
		Component child[] = appComp.getComponents();
		for (int i = 0; i < child.length; i++) {
			child[i].setFont(font);
			child[i].repaint();
			if (child[i] instanceof Container) {
				changeFont((Container)child[i]);
			}
			if (child[i] instanceof JMenu) {
				for (int j = 0; j < ((JMenu)child[i]).getItemCount(); j++) {
					if (((JMenu)child[i]).getItem(j) != null)
						((JMenu)child[i]).getItem(j).setFont(font);
				}
			}
			if (child[i] instanceof JTree) {
				JTree tree = (JTree)child[i];
				tree.updateUI();
				tree.setRowHeight(font.getSize() + 4);
			}
			if (child[i] instanceof JTable) {
				JTable tree = (JTable)child[i];
				tree.updateUI();
				tree.setRowHeight(font.getSize() + 4);
			}
		}
	}

	public void configure() {
		// The dialog blocks until closed, and whatever it returns is applied, including the
		// starting font after Cancel.
		setNewFont(new FontChooserDialog("Choose Font",systemFonts).getResult());
	}

	/**
	 * Connects the <code>PlugIn</code> to a <code>Console</code> and applies
	 * the stored font, if any.
	 *<p>
	 * @param console reference to a <code>Console</code>.
	 */
	public void connect(Console console) {
		this.console = console;
		// A font restored by readExternal before any console existed is applied here.
		if (font != null) {
			setNewFont(font);
		}
	}

	/**
	 * Unhooks the listener recorded for this container and for every current descendant.
	 */
	void destroyContainerListeners(Container appComp) {
		appComp.removeContainerListener((ContainerListener)containerListeners.get(appComp));
		containerListeners.remove(appComp);
		Component child[] = appComp.getComponents();
		for (int i = 0; i < child.length; i++) {
			if (child[i] instanceof Container) {
				destroyContainerListeners((Container)child[i]);
			}
		}
	}

	public Font getNewFont() {
		return font;
	}

	/** Returns a reference to the singleton instance of this plug-in. */
	public static FontChooserPlugIn getPlugIn() {
		return theFontChooserPlugIn;
	}

	public String getPrettyName() {
		return "Font Chooser";
	}

	/**Returns the version of the <code>Object</code> stream as numeric value.<p>
	   @return version number.*/
	public int getVersion() {
		return version;
	}

	void initContainerListeners(final Container appComp) {
		// Each container is hooked at most once; its containerListeners entry marks it.
		if (containerListeners.get(appComp) != null)
			return;
		ContainerListener com = new ContainerAdapter() {
			public void componentAdded(ContainerEvent con) {
				Container cc = con.getContainer();
				Component added = con.getChild();
				if (added instanceof Container) initContainerListeners((Container)added);
				// A new child triggers a font pass over the whole container that gained it, once a
				// font has been chosen.
				if (font != null && cc != null) changeFont(cc);
			}

			public void componentRemoved(ContainerEvent con) {
				Component bc = con.getChild();
				if (bc instanceof Container) {
					// A removed subtree's listeners are dropped so containerListeners does not keep
					// them.
					destroyContainerListeners((Container)bc);
				}
			}
		};
		appComp.addContainerListener(com);
		containerListeners.put(appComp,com);
		Component children[] = appComp.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Container) {
				initContainerListeners((Container)children[i]);
			}
		}
	}

	void initWindowListeners(Window win) {
		if (windowListeners.get(win) != null)
			return;
		// On close the listener removes itself, its windowListeners entry and the window's
		// container hooks.
		WindowAdapter windowListener = new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				Window window = evt.getWindow();
				window.removeWindowListener(this);
				windowListeners.remove(window);
				destroyContainerListeners(window);
			}

			// When the window loses activation, for example because a window owned by the console
			// opens, every showing owned window is hooked and restyled. This relies on console
			// being set, which setNewFont ensures.
			public void windowDeactivated(WindowEvent evt) {
				Window ownedWindows[] = console.getOwnedWindows();
				for (int i = 0; i < ownedWindows.length; i++) {
					if (ownedWindows[i].isShowing()) {
						initContainerListeners(ownedWindows[i]);
						initWindowListeners(ownedWindows[i]);
						changeFont(ownedWindows[i]);
					}
				}
			}
		};
		win.addWindowListener(windowListener);
		windowListeners.put(win,windowListener);
	}

	public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException {
		// Read order mirrors writeExternal: version byte, then superclass state, then the font;
		// any other version fails with IOException.
		byte ver = in.readByte();
		super.readExternal(in);
		switch (ver) {
			case version:
				font = (Font)in.readObject();
				break;
			default:
				throw new IOException();
		}
	}

	void setNewFont(Font r) {
		font = r;
		// Falls back to the application's console; if there is still none, the font is only stored
		// until connect.
		if (console == null)
			console = App.getApp().getConsole();
		if (console != null) {
			initContainerListeners(console);
			initWindowListeners(console);
			changeFont(console);
		}
	}

	public void shutDown(boolean unplug) {
		// Superclass shutdown runs only when unplugging.
		if (unplug) {
			for (Enumeration e = containerListeners.keys(); e.hasMoreElements();) {
				Container c = (Container)e.nextElement();
				c.removeContainerListener((ContainerListener)containerListeners.get(c));
			}
			containerListeners.clear();
			for (Enumeration e = windowListeners.keys(); e.hasMoreElements();) {
				Window w = (Window)e.nextElement();
				w.removeWindowListener((WindowListener)windowListeners.get(w));
			}
			windowListeners.clear();
			super.shutDown(unplug);
		}
	}

	public void startUp(App app, boolean session) {
		super.startUp(app,session);
		verify1_2();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(version);
		super.writeExternal(out);
		out.writeObject(font);
	}
}
