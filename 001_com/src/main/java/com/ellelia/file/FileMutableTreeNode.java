/*
 * Directory tree node that lists its directory lazily, on the first call to getChildCount, and
 * then behaves as an ordinary DefaultMutableTreeNode.
 */
package com.ellelia.file;

import com.ellelia.gui.AdaptorFactory;
import com.ellelia.tool.ActionSetManager;

import javax.swing.tree.DefaultMutableTreeNode;

class FileMutableTreeNode extends DefaultMutableTreeNode
{
	private FileData pendingData;
	private AdaptorFactory factory;
	private ActionSetManager actions;

	public FileMutableTreeNode(FileData data, AdaptorFactory factory,
				ActionSetManager manager, Object obj)
	{
		super(obj);
		pendingData = data;
		this.factory = factory;
		this.actions = manager;
	}

	public int getChildCount()
	{
		if (pendingData != null)
		{
			FileData data = pendingData;
			// Cleared before createNodes because DefaultMutableTreeNode.add calls getChildCount;
			// otherwise each added child would start the listing again.
			pendingData = null;
			data.createNodes(this, factory, actions);
			// Released after use, since the listing happens only once.
			factory = null;
			actions = null;
		}
		return super.getChildCount();
	}

	public boolean isLeaf()
	{
		// Always non-leaf, so an expander shows even for an empty directory.
		return false;
	}
}
