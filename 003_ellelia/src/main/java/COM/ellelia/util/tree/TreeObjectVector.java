/*
 * Keeps the children in a list. Once the node exists, each insert and removal is mirrored into the
 * Swing node and reported to the model, so a showing tree updates. Before that, getNode builds the
 * node from the list.
 */
package COM.ellelia.util.tree;

import java.util.Vector;

/**
 * A branch whose children are kept in a list; adding and removing updates a tree showing it.
 */
public class TreeObjectVector extends TreeObjectBranch
{
	private Vector _children = new Vector();

	public TreeObjectVector() {
	}

	public int getChildCount() {
		return _children.size();
	}

	public TreeObject getChildAt(int index) {
		return (TreeObject) _children.elementAt(index);
	}

	public boolean contains(TreeObject child) {
		return _children.contains(child);
	}

	public void addChild(TreeObject child) {
		insertChild(child, _children.size());
	}

	public void insertChild(TreeObject child, int index) {
		_children.insertElementAt(child, index);
		child._parent = this;
		if (hasNode()) {
			getNode().insert(child.getNode(), index);
			GTreeModel model = getModel();
			if (model != null) {
				model.nodesWereInserted(getNode(), new int[] { index });
				model.nodeChanged(getNode());
				// A new child that asked to expand opens as soon as it is shown.
				child.applyExpansion();
			}
		}
	}

	void removeChild(TreeObject child) {
		int index = _children.indexOf(child);
		if (index < 0) {
			return;
		}
		_children.removeElementAt(index);
		child._parent = null;
		if (hasNode()) {
			GTreeModel model = getModel();
			// The removed node is read before remove(), since the removal event needs it.
			Object removed = getNode().getChildAt(index);
			getNode().remove(index);
			if (model != null) {
				model.nodesWereRemoved(getNode(), new int[] { index }, new Object[] { removed });
				model.nodeChanged(getNode());
			}
		}
	}

	public void deleteAllChilds() {
		// Going from the end keeps the remaining indexes valid as each child is removed.
		for (int i = _children.size() - 1; i >= 0; i--) {
			removeChild(getChildAt(i));
		}
	}
}
