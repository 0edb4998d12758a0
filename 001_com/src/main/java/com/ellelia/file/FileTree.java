/*
 * Swing tree that browses a directory through a FileCacheSystemModel, with right-click menus
 * supplied by action sets. Files get the set registered for their extension and directories share
 * one set, but only after an ActionSetManager has been set. A popup offers Change Root, which
 * builds a fresh model and installs it. Collapsing a directory asks it to refresh and, if it
 * reports a change, fires a structure change for that path.
 */
package com.ellelia.file;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.PopupUtil;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class FileTree extends ActiveTree
		implements TreeExpansionListener {
	
	protected ActionSetManager actionSetManager = null;
	
	protected ActionSet dirSet = null;
	
	/**
	 * Kept in step with the tree's model; Change Root replaces both together.
	 */
	protected FileCacheSystemModel model;
	
	public FileTree(File rootDir) {
		super(new FileCacheSystemModel(rootDir));
		model = (FileCacheSystemModel)getModel();
		setShowsRootHandles(true);
		addTreeExpansionListener(this);
		addPopupListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener receives the mouse event as the action event's source, which
				// supplies the popup position.
				final MouseEvent me = (MouseEvent)e.getSource();
				JPopupMenu pop = new JPopupMenu();
				JMenuItem item = new JMenuItem("Change Root...");
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JFileChooser chooser = new JFileChooser(model.getRootDir().getFile());
						chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						chooser.setDialogTitle("Select File Viewer Root");
						if (chooser.showOpenDialog(App.getApp().getConsole()) == JFileChooser.APPROVE_OPTION) {
							File root = chooser.getSelectedFile();
							// Both the field and the tree's model are replaced, so getRoot and
							// treeCollapsed work on the new root.
							model = new FileCacheSystemModel(root);
							FileTree.this.setModel(model);
						}
					}
				});
				pop.add(item);
				PopupUtil.show(pop, FileTree.this, me.getX(), me.getY());
			}
		});
	}
	
	public FileTree(String rootDir) {
		this(new File(rootDir));
	}
	
	public String convertValueToText(Object v, boolean b, boolean b0,
				boolean b1, int i, boolean b2) {
		return ((FileCache)v).getName();
	}
	
	public void doPopup(Object selection, MouseEvent me) {
		FileCache fc = (FileCache)selection;
		ActionSet actionSet = getActionSet(fc);
		// No menu at all appears for a node without an action set.
		if (actionSet != null) {
			// Adjust the selection if this wasn't one of the selected
			// items.
			setSelectionPath(getPathForLocation(me.getX(), me.getY()));
			JPopupMenu menu = new JPopupMenu();
			actionSet.addMenuItems(menu, fc);
			PopupUtil.show(menu, this,
					   me.getX(), me.getY());
		}
	}

	public ActionSet getActionSet(FileCache cache) {
		// Without a manager no node gets actions, not even directories when dirSet is set.
		if (actionSetManager == null)
			return null;
		if (cache instanceof DirCache) {
			return dirSet;
		}
		String name = cache.getName();
		// Same last-dot rule as FileData, e.g. "Main.java" looks up "java".
		int end = name.lastIndexOf('.');
		if (end >= 0) {
			String ext = name.substring(end + 1);
			return actionSetManager.getActionSet(ext);
		}
		return null;
	}

	public ActionSetManager getActionSetManager() {
		return actionSetManager;
	}

	public ActionSet getDirectoryActions() {
		return dirSet;
	}

	public File getRoot() {
		return model.getRootDir().getFile();
	}

	public void setActionSetManager(ActionSetManager actionSetManager) {
		this.actionSetManager = actionSetManager;
	}

	public void setDirectoryActions(ActionSet dirSet) {
		this.dirSet = dirSet;
	}

	public void treeExpanded(TreeExpansionEvent e) {
	}
	
	public void treeCollapsed(TreeExpansionEvent e) {
		TreePath path = e.getPath();
		Object node = path.getLastPathComponent();
		if (node instanceof DirCache) {
			DirCache dc = (DirCache)node;
			// Only a true result from refresh fires the structure-changed event for this path.
			if (dc.refresh(true)) {
				TreeModelEvent evt = new TreeModelEvent(this, path);
				model.fireTreeStructureChanged(evt);
			}
		}
	}
}
