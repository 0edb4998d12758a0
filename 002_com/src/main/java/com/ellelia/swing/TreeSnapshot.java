package com.ellelia.swing;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Represents a snapshot of a tree's selection and expanded descendants.
 * This can be later used to recreate the state of the tree as described
 * by these.
 * @see TreePathMapper
 * @see TreeUtil
 */
public class TreeSnapshot 
{
	/**
	 * An Enumeration can be walked only once, so a snapshot restores expansion only the first time
	 * it is applied.
	 */
	Enumeration enumeration;
	/**
	 * Null when nothing was selected.
	 */
	TreePath[] selection;
	
	/**
	 * Constructs an objects representing the state (expanded, selection)
	 * of the specified tree.
	 */
	TreeSnapshot(JTree tree)
	{
		TreeModel model = tree.getModel();
		// remember which tree paths were selected
		selection = tree.getSelectionPaths();
		// remember which paths were open (toggled)
		Object root = model.getRoot();
		// A model with no root records no expanded paths. Applying the snapshot then restores
		// nothing, not even the selection.
		if( root==null )
		{
			enumeration = null;
		}
		else
		{
			enumeration = tree.getExpandedDescendants(new TreePath(root));
		}
	}
}
