package COM.ellelia.util.tree;

import java.util.Hashtable;

/**
 * A node that can have children; it shows as a folder even when empty.
 */
public abstract class TreeObjectBranch extends TreeObject
{
	protected TreeObjectBranch() {
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * Find next: the first node below this one, depth first, whose label contains text and that
	 * is not in searched; null when there is none. depth is this node's depth in the search (the
	 * node the search starts at, depth 0, is not itself matched).
	 */
	public TreeObject findNext(String text, Hashtable searched, boolean matchCase, int depth) {
		if (text == null) {
			return null;
		}
		if (depth > 0 && !searched.containsKey(this) && matches(this, text, matchCase)) {
			return this;
		}
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			TreeObject child = getChildAt(i);
			if (child instanceof TreeObjectBranch) {
				TreeObject found = ((TreeObjectBranch) child).findNext(text, searched, matchCase, depth + 1);
				if (found != null) {
					return found;
				}
			} else if (!searched.containsKey(child) && matches(child, text, matchCase)) {
				return child;
			}
		}
		return null;
	}

	private static boolean matches(TreeObject o, String text, boolean matchCase) {
		String label = String.valueOf(o);
		if (matchCase) {
			return label.indexOf(text) != -1;
		}
		return label.toLowerCase().indexOf(text.toLowerCase()) != -1;
	}
}
