/*
 * Builds the main window's menu bar: File holds Exit, Edit holds Find and Preferences, and a Help
 * menu is built from the frame. Find searches from the root node of the tree passed to the
 * constructor. Preferences is kept to one window at a time through a static field: the first click
 * creates it, later clicks bring it to the front, and closing it clears the field so that the next
 * click builds a new one.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;
import COM.ellelia.util.tree.GTree;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.drivers.DbcPreferencesFrame;

import java.awt.Event;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

/**
 * Menubar of the MainFrame window.  It contains the File (Exit),
 * Edit (Find, Preferences) and Help menus.
 */
public class MenuBar extends JMenuBar
{
	private Frame _parentFrame;
	private GTree _tree;
	
	public MenuBar( GTree focusedTree ,Frame frame )
	{
		JMenu fileMenu   = new JMenu("File");
		JMenu editMenu   = new JMenu("Edit");
		ExitMI exitMI    = new ExitMI(frame);

		fileMenu.setMnemonic('F');
		editMenu.setMnemonic('E');
		fileMenu.add(exitMI);
		editMenu.add(new FindMI(this, frame));
		editMenu.addSeparator();
		editMenu.add(new EditPreferencesMI(frame));

		add(fileMenu);
		add(editMenu);
		add(new HelpMenu(frame));
	
		this._parentFrame = frame;
		this._tree = focusedTree;
		// The field is static, so building a new menu bar forgets any preferences window that an
		// earlier menu bar remembered.
		_preferencesFrame = null;
	}

	private static DbcPreferencesFrame  _preferencesFrame;
	static DbcPreferencesFrame getPreferencesFrame() { return _preferencesFrame; }
	static DbcPreferencesFrame setPreferencesFrame(DbcPreferencesFrame x) { 
		return _preferencesFrame = x;
	}

    private static class EditPreferencesMI 
    extends GMenuItem
    implements WindowListener {    
    	
    	private Frame _parentFrame;
    	
    	EditPreferencesMI(Frame frame) {
			super( "Preferences", frame);
			setMnemonic('P');
			this._parentFrame = frame;
		}	

		protected void action() {
			// A non-null field means a preferences window is still open, so that window is reused
			// rather than a second one being created.
			if(getPreferencesFrame() != null)
				getPreferencesFrame().bringToFront();
			else {
				setPreferencesFrame(new DbcPreferencesFrame(_parentFrame, DbcOptions.getOptions()));
				getPreferencesFrame().addWindowListener(this);
			}				
		}

		public void windowActivated(WindowEvent e) { }
		/**
		 * Only windowClosed clears the field, so the reference is dropped once the window has
		 * really closed, not when closing is first asked for.
		 */
		public void windowClosed(WindowEvent e) { setPreferencesFrame(null); }
		public void windowClosing(WindowEvent e) { }
		public void windowDeactivated(WindowEvent e) { }
		public void windowDeiconified(WindowEvent e) { }
		public void windowIconified(WindowEvent e) { }
		public void windowOpened(WindowEvent e) { }
	}

	

    private static class FindMI extends GMenuItem {
    	private final MenuBar menuBar;
    	
    	FindMI(MenuBar bar, Frame frame) {
			super( "Find", frame);
			menuBar = bar;
			setMnemonic('F');
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
			Event.CTRL_MASK, false));
    	} 

		protected void action() {
			// Always uses the tree given at construction, whichever component has focus.
			menuBar._tree.getRootNode().findAction();
		}
	}
}
