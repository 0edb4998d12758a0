package com.ellelia.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An interface for mapping TreePaths from an old tree model
 * into the corresponding TreePath representing the same
 * logical descendant in a new tree model. The mapping between
 * the identities is not one-to-one. For example, the nodes might have names
 * that happen to be the same, so the logical identity of the
 * nodes in the new tree is the same as the identity of the
 * nodes in the old tree. The objects in the new tree need not
 * be the same physical object as those in the old tree.
 * @see TreeSnapshot
 * @see TreeUtil
 */
public abstract class TreePathMapper
{
	JTree tree;
		
	/**
	 * Constructs an tree path mapper for a specified tree.
	 * @param theTree the JTree we are mapping into 
	 */
	public TreePathMapper(JTree theTree)
	{
		tree = theTree;
	}

	/**
	 * A predicate that determines if the specified arguments represent
	 * the same logical node in the tree. For example, these are the same
	 * if they represent the same object, or if they have the same name.
	 */
	public abstract boolean match(Object obj1, Object obj2);

	/**
	 * Maps a path into the new tree. The original may have come from
	 * a snapshot. The remapped path uses objects in the tree model.
	 * Both the objects representing the intermdediate nodes in the
	 * path and the originally selected leaf will be chosen according
	 * to the match criterion using the first child at each level
	 * that matches logically.
	 * @param path the TreePath which we are remapping and which
	 *        might have come from an entirely different TreeModel
	 *        (such as that produced by makeSnapshot)
	 * @return the new TreePath in tree, using objects in the
	 *        tree model, that best corresponds (logically)
	 *        to the original path, or null if no match is found
	 */
	public TreePath remap(TreePath path)
	{
		// The result always starts at the current model's root. The first component of the
		// incoming path is never matched.
		TreeModel model = tree.getModel();
		Object parent = model.getRoot();
		TreePath result = new TreePath(parent);
		// Starts at 1 because component 0, the root, is already in the result.
		for( int i=1 ; i<path.getPathCount() ; i++ )
		{
			Object node = path.getPathComponent(i);
			int n=0;
			boolean found = false;
			for( n=0 ; n<model.getChildCount(parent) ; n++ )
			{
				Object child = model.getChild(parent,n);
				// Only the first matching child is taken, so equal-looking siblings always resolve
				// to the earliest one.
				if( match(node,child) )
				{
					found = true;
					// found a matching node, but need to be sure
					// we are taking the first match, so do not
					// look any more.
					parent = child;
					result = result.pathByAddingChild(child);
					break;
				}
			}
			// One unmatched level makes the whole path unmappable. Example: for [root, a, b], if a
			// matches but no child of a matches b, the result is null; a partial path is never
			// returned.
			if( !found )
			{
				return null;
			}
		}
		return result;
	}
}
