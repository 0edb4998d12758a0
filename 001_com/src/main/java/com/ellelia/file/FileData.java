/*
 * A File that builds Swing tree nodes for its directory contents, either eagerly for the whole
 * subtree or lazily one level at a time. Both builders list this directory, ask the AdaptorFactory
 * for a node per entry name and add it under the given parent.
 */
package com.ellelia.file;

import com.ellelia.gui.AdaptorFactory;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileData extends File
{
	public FileData(File directory, String filename)
	{
		super(directory, filename);
	}

	public FileData(String dir)
	{
		super(dir);
	}

	public FileData(String dir, String fl)
	{
		super(dir, fl);
	}

	public void createAllNodes(DefaultMutableTreeNode parent,
				AdaptorFactory factory)
	{
		// File.list returns null for a path that is not a readable directory, so these builders
		// are meant to be called on directories.
		String[] files = list();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			FileData node = new FileData(this, files[i]);
			DefaultMutableTreeNode child = factory.create(files[i]);
			parent.add(child);
			// The recursion builds the entire subtree before returning.
			if (node.isDirectory())
				node.createAllNodes(child, factory);
		}
	}

	public void createNodes(DefaultMutableTreeNode parent,
				AdaptorFactory factory,
				ActionSetManager manager)
	{
		String[] files = list();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			FileData node = new FileData(this, files[i]);
			DefaultMutableTreeNode child = factory.create(files[i]);
			if (manager != null)
			{
				// See if this implementation can be handled.
				int end = files[i].lastIndexOf('.');
				// The extension is the text after the last dot, e.g. "a.tar.gz" gives "gz"; names
				// without a dot get no action set.
				if (end >= 0)
				{
					String ext = files[i].substring(end + 1);
					ActionSet actions = manager.getActionSet(ext);
					if (actions != null)
						child = new FileAdaptor(child, actions);
				}
			}

			// Directories are wrapped so that their own entries are listed only when the tree
			// first asks for their child count.
			if (node.isDirectory())
				child = new FileMutableTreeNode(node, factory, manager, child);
			parent.add(child);
		}
	}

	public boolean endsWith(String value)
	{
		return getName().endsWith(value);
	}

	public String getExtension()
	{
		String name = getName();
		int end = name.lastIndexOf('.');
		if (end >= 0)
			return name.substring(end + 1);
		// Null when the name has no dot, whereas Pathname.extension returns an empty string.
		return null;
	}
}
