/*
 * Shows a directory hierarchy in a Swing tree backed by FileCacheSystemModel. Right-clicking a
 * node asks getActionSet for its actions. Directories share one set, and other files get a set
 * that the ActionSetManager chooses from the File, so no node menu appears until a manager is
 * installed. A popup listener registered with the base tree offers a chooser for a new root, and
 * choosing one replaces the whole model. Collapsing a directory drops its cached listing, so the
 * next expansion reads the disk again.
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

public class FileTree extends ActiveTree implements TreeExpansionListener {
	protected ActionSetManager actionSetManager = null;
	protected ActionSet dirSet = null;
	protected FileCacheSystemModel model;
	
public FileTree(File base) {
	super(new FileCacheSystemModel(base));
	// Kept as the concrete model type so that getRoot can reach the root directory.
	model = (FileCacheSystemModel) getModel();
	// Shows an expand handle on the top-level node so the root itself can be collapsed.
	setShowsRootHandles(true);
	addTreeExpansionListener(this);
	addPopupListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			final MouseEvent me = (MouseEvent) e.getSource();
			JPopupMenu popup = new JPopupMenu();
			final String dots = "...";
			JMenuItem mi = new JMenuItem(FileConstants.get("change.root")+dots);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// The chooser opens at the current root directory.
					JFileChooser jfc = new JFileChooser(model.getRootDir().getFile());
					jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					jfc.setDialogTitle(FileConstants.get("select.file.viewer.root"));
					final App app = App.getApp();
					if (jfc.showOpenDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
						File f = jfc.getSelectedFile();
						// The field is reassigned along with setModel so that getRoot and the next
						// chooser agree with the tree being shown.
						model = new FileCacheSystemModel(f);
						setModel(model);
						}
					}});
			popup.add(mi);
			PopupUtil.show(popup, FileTree.this, me.getX(), me.getY());
			}});
	}
public FileTree(String basename) {
	this(new File(basename));
	}
public String convertValueToText(Object vv, boolean sel, boolean expanded,
		boolean leaf, int row, boolean hasFocus) {
	final FileCache v = (FileCache) vv;
	return v.getName();
	}
public void doPopup(Object vv, MouseEvent e) {
	final FileCache v = (FileCache) vv;
	ActionSet as = getActionSet(v);
	// No menu is shown when no action set applies to the node.
	if (as == null) return;
	// Selects the row under the pointer before showing that node's menu.
	setSelectionPath(getPathForLocation(e.getX(), e.getY()));
	JPopupMenu popup = new JPopupMenu();
	as.addMenuItems(popup, v);
	PopupUtil.show(popup, this, e.getX(), e.getY());
	}
public ActionSet getActionSet(final FileCache fc) {
	// Without a manager no menu appears, even for directories that have a dirSet.
	if (actionSetManager == null) return null;
	else if (fc instanceof DirCache) return dirSet;
	else return actionSetManager.getActionSet(fc.getFile());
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
public void setActionSetManager(final ActionSetManager asm) {
	actionSetManager = asm;
	}
public void setDirectoryActions(final ActionSet as) {
	dirSet = as;
	}
public void treeCollapsed(final TreeExpansionEvent e) {
	Object exited = e.getPath().getLastPathComponent();
	// refresh(true) discards the listing regardless of modification time; if the directory was
	// never loaded, it does nothing.
	if (exited instanceof DirCache)
		((DirCache) exited).refresh(true);
	}
public void treeExpanded(final TreeExpansionEvent e) {
	}
}
