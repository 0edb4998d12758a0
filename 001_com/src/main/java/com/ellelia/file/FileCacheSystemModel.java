/*
 * Tree model whose nodes are FileCache objects under one RootCache; every structural question is
 * forwarded to the node itself, so the node classes decide children and leaf status. The root is
 * built once per model, so showing a different root means building a new model.
 */
package com.ellelia.file;

import com.ellelia.swing.AbstractTreeModel;

import java.io.File;

import javax.swing.tree.TreePath;

public class FileCacheSystemModel extends AbstractTreeModel
{
	/**
	 * Created once in the constructor and never replaced, so getRoot and getRootDir always return
	 * the same instance.
	 */
	RootCache		root;
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCacheSystemModel()
	{
		// Defaults to the user's home directory as given by the user.home system property.
		this(System.getProperty("user.home"));
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCacheSystemModel(File rootDir)
	{
		root = new RootCache(rootDir);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCacheSystemModel(String rootPath)
	{
		this(new File(rootPath));
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public Object getChild(Object parent, int index)
	{
		// Every node passed in must be a FileCache; any other object makes the cast throw
		// ClassCastException.
		return ((FileCache)parent).getChild(index);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public int getChildCount(Object parent)
	{
		return ((FileCache)parent).getChildCount();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public int getIndexOfChild(Object parent, Object child)
	{
		return ((FileCache)parent).getIndexOfChild(child);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public Object getRoot()
	{
		// Returning the same object on each call keeps tree paths that start at the root
		// comparable.
		return root;
	}

	public DirCache getRootDir() { return root; }
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public boolean isLeaf(Object node)
	{
		return ((FileCache)node).isLeaf();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public void valueForPathChanged(TreePath path, Object newvalue)
	{
	}
}
