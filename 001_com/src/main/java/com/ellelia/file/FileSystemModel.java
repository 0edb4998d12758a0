/*
 * Tree model over plain File objects rooted at a path string; it lists the directory again on
 * every query instead of caching.
 */
package com.ellelia.file;

import com.ellelia.swing.AbstractTreeModel;

import java.io.File;
import java.io.Serializable;

import javax.swing.tree.TreePath;

public class FileSystemModel extends AbstractTreeModel
		implements Serializable
{
	String root;

	public FileSystemModel()
	{
		this(System.getProperty("user.home"));
	}

	public FileSystemModel(String rootDir)
	{
		root = rootDir;
	}

	public Object getChild(Object parent, int index)
	{
		File dir = (File)parent;
		// Index positions depend on File.list returning entries in the same order on each call,
		// since getChildCount, getChild and getIndexOfChild each list afresh.
		String[] children = dir.list();
		return new File(dir, children[index]);
	}

	public int getChildCount(Object parent)
	{
		File dir = (File)parent;
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			return children == null ? 0 : children.length;
		}
		else
			return 0;
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		File dir = (File)parent;
		File fl = (File)child;
		String[] children = dir.list();
		if (children == null)
			return -1;
		// Stays -1 when no entry has the child's name.
		int result = -1;
		for (int i = 0; i < children.length; i++)
		{
			if (fl.getName().equals(children[i]))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	public Object getRoot()
	{
		// A new File on each call; File equality compares paths, so these roots are equal.
		return new File(root);
	}

	public boolean isLeaf(Object node)
	{
		// A missing path is neither a file nor a leaf, and it reports zero children.
		return ((File)node).isFile();
	}

	public void valueForPathChanged(TreePath path, Object newvalue)
	{
	}
}
