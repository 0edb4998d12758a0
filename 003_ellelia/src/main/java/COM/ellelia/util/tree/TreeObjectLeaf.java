package COM.ellelia.util.tree;

/**
 * A node without children.
 */
public abstract class TreeObjectLeaf extends TreeObject
{
	protected TreeObjectLeaf() {
	}

	public boolean isLeaf() {
		return true;
	}
}
