/*
 * Tree node that wraps another node object and carries the ActionSet chosen for it from the file's
 * extension.
 */
package com.ellelia.file;

import com.ellelia.gui.ToolUsableMutableTreeNode;
import com.ellelia.tool.ActionSet;

class FileAdaptor extends ToolUsableMutableTreeNode
{
	ActionSet		actions;

	public FileAdaptor(Object obj, ActionSet validActions)
	{
		super(obj);
		actions = validActions;
	}

	public ActionSet getActionSet()
	{
		return actions;
	}
}
