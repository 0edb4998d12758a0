/*
 * Adapts a tree of FileCache nodes to a Swing tree model rooted at a RootCache. Each query casts
 * the node to FileCache and delegates to it, so directory listings load only when the tree asks
 * for them. The root is fixed at construction, so changing it means building a new model.
 */
package com.ellelia.file;

import com.ellelia.swing.AbstractTreeModel;

import java.io.File;

import javax.swing.tree.TreePath;

public class FileCacheSystemModel extends AbstractTreeModel {
	RootCache root;

	static final String nlUserHome = "user.home";

	public FileCacheSystemModel() {
		// With no argument, the root is the user's home directory.
		this(System.getProperty(nlUserHome));
	}

	public FileCacheSystemModel(final File base) {
		root = new RootCache(base);
	}

	public FileCacheSystemModel(final String basename) {
		this(new File(basename));
	}

	public Object getChild(final Object pp, final int index) {
		final FileCache parent = (FileCache) pp;
		return parent.getChild(index);
	}

	public int getChildCount(final Object pp) {
		final FileCache parent = (FileCache) pp;
		return parent.getChildCount();
	}

	public int getIndexOfChild(final Object pp, final Object child) {
		final FileCache parent = (FileCache) pp;
		return parent.getIndexOfChild(child);
	}

	public Object getRoot() {
		return root;
	}

	public DirCache getRootDir() {
		return root;
	}

	public boolean isLeaf(final Object node) {
		return ((FileCache) node).isLeaf();
	}

	/**
	 * Node values cannot be edited through this model, so this call does nothing.
	 */
	public void valueForPathChanged(final TreePath path, final Object newValue) {
	}
}
