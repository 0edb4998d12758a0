/*
 * Shows one GTree at a time, disposing the previous tree on each setTreeObject and giving each new
 * tree the stored horizontal-lines choice.
 */
package COM.ellelia.util.tree;

import javax.swing.JScrollPane;

/**
 * A scroll pane showing a TreeObject structure in an active GTree.
 */
public class GTreeScrollPane extends JScrollPane
{
	private GTree tree;
	private boolean horizontalLines;

	public GTreeScrollPane() {
	}

	public void setTreeObject(TreeObject root, boolean rootVisible, boolean showsRootHandles) {
		if (tree != null) {
			tree.dispose();
		}
		tree = new GTree(root);
		tree.setRootVisible(rootVisible);
		tree.setShowsRootHandles(showsRootHandles);
		if (horizontalLines) {
			tree.setShowHorizontalLines(true);
		}
		tree.setActive(true);
		setViewportView(tree);
		// Expands the nodes marked by expand() or an earlier expansion, now that the new tree
		// shows them.
		root.applyExpansion();
	}

	public GTree getTree() {
		return tree;
	}

	public void setShowHorizontalLines(boolean show) {
		horizontalLines = show;
		if (tree != null) {
			tree.setShowHorizontalLines(show);
		}
	}
}
