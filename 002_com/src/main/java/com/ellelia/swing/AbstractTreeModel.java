package com.ellelia.swing;

import javax.swing.tree.TreeModel;

/**
 * Base of the tree models: TreeModelSupport keeps the listeners and fires the events, a subclass
 * gives the nodes (getRoot, getChild, getChildCount, getIndexOfChild, isLeaf,
 * valueForPathChanged).
 */
public abstract class AbstractTreeModel extends TreeModelSupport implements TreeModel
{
}
