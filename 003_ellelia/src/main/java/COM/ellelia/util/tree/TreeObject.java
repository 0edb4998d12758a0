package COM.ellelia.util.tree;

import COM.ellelia.util.DefaultComponentForHelp;
import COM.ellelia.util.DelayedComponentHelpWindow;
import COM.ellelia.util.JFrameWithIcon;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * A node of a GTree. Each TreeObject owns one GDefaultMutableTreeNode whose user object it is;
 * the node's children are built from getChildCount()/getChildAt() when first needed, and kept in
 * step by the changes TreeObjectVector makes. The root's model (createModel) carries the tree.
 */
public abstract class TreeObject
{
	private GDefaultMutableTreeNode _node;
	private GTreeModel _model;
	TreeObject _parent;
	private boolean _expandWanted;
	private String _lastNodeString;

	/** Weak references to the models made by createModel, for look-and-feel changes. */
	private static Vector models = new Vector();

	protected TreeObject() {
	}

	/**
	 * The TreeObject that is o, or a leaf showing o.
	 */
	public static TreeObject toTreeObject(Object o) {
		if (o instanceof TreeObject) {
			return (TreeObject) o;
		}
		final String text = String.valueOf(o);
		return new TreeObjectLeaf() {
			public String toString() { return text; }
		};
	}

	/**
	 * Re-installs the UI of every tree shown, after the look and feel changed.
	 */
	public static void currentLookAndFeelChanged() {
		for (int i = 0; i < models.size(); i++) {
			GTreeModel m = (GTreeModel) ((WeakReference) models.elementAt(i)).get();
			GTree tree = m == null ? null : m.getGTree();
			if (tree != null) {
				SwingUtilities.updateComponentTreeUI(tree);
			}
		}
	}

	// ---------------------------------------------------------------- the Swing side

	/**
	 * The model of a tree whose root is this object.
	 */
	GTreeModel createModel() {
		_model = new GTreeModel(getNode());
		for (int i = models.size() - 1; i >= 0; i--) {
			if (((WeakReference) models.elementAt(i)).get() == null) {
				models.removeElementAt(i);
			}
		}
		models.addElement(new WeakReference(_model));
		return _model;
	}

	final GDefaultMutableTreeNode getNode() {
		if (_node == null) {
			_node = new GDefaultMutableTreeNode(this);
			int n = getChildCount();
			for (int i = 0; i < n; i++) {
				TreeObject child = getChildAt(i);
				child._parent = this;
				_node.add(child.getNode());
			}
		}
		return _node;
	}

	final boolean hasNode() {
		return _node != null;
	}

	/**
	 * The model this object is shown in, or null.
	 */
	final GTreeModel getModel() {
		TreeObject o = this;
		while (o._parent != null && o._model == null) {
			o = o._parent;
		}
		GTreeModel m = o._model;
		if (m == null || _node == null || _node.getRoot() != m.getRoot()) {
			return null;
		}
		return m;
	}

	final GTree getTree() {
		GTreeModel m = getModel();
		return m == null ? null : m.getGTree();
	}

	final TreePath getTreePath() {
		return new TreePath(getNode().getPath());
	}

	/**
	 * Expands this node and, below it, every node that asked to be expanded.
	 */
	final void applyExpansion() {
		GTree tree = getTree();
		if (tree == null || _node == null) {
			return;
		}
		if (_expandWanted) {
			tree.expandPath(getTreePath());
		}
		for (Enumeration e = _node.children(); e.hasMoreElements(); ) {
			Object uo = ((GDefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (uo instanceof TreeObject) {
				((TreeObject) uo).applyExpansion();
			}
		}
	}

	/**
	 * Expands this node; a node not shown yet opens expanded when it is.
	 */
	public void expand() {
		_expandWanted = true;
		applyExpansion();
	}

	/**
	 * Tells the tree that this node's label changed.
	 */
	public void nodeChanged() {
		GTreeModel m = getModel();
		if (m != null) {
			m.nodeChanged(_node);
		}
	}

	/**
	 * Removes this node from its parent.
	 */
	public void deleteMe() {
		if (_parent instanceof TreeObjectVector) {
			((TreeObjectVector) _parent).removeChild(this);
		}
	}

	/**
	 * The frame of the tree showing this node (a hidden stand-in frame if none).
	 */
	public Frame getParentFrame() {
		GTree tree = getTree();
		Window w = tree == null ? null : SwingUtilities.getWindowAncestor(tree);
		if (w instanceof Frame) {
			return (Frame) w;
		}
		return JFrameWithIcon.getDummyFrame();
	}

	/**
	 * Opens the find dialog of the tree showing this node, as Ctrl+F in the tree does.
	 */
	public void findAction() {
		GTree tree = getTree();
		if (tree != null) {
			// straight to the tree's key handler: dispatched, Ctrl+F would reach the menu's accelerator again
			tree.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_MASK, KeyEvent.VK_F, 'F'));
		}
	}

	/**
	 * A found node is selected and scrolled into view.
	 */
	public void setHighlighted(boolean on) {
		GTree tree = getTree();
		if (on && tree != null) {
			TreePath path = getTreePath();
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	// ---------------------------------------------------------------- structure

	public int getChildCount() {
		return 0;
	}

	public TreeObject getChildAt(int index) {
		return null;
	}

	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	// ---------------------------------------------------------------- look

	/**
	 * The label shown in the tree: toString(), then the multiplicity in parentheses when shown.
	 * A label that changed since it was last drawn gets its row re-measured.
	 */
	public String getNodeString() {
		String s = toString();
		if (showMultiplicity()) {
			s = s + " (" + getMultiplicity() + ")";
		}
		if (_lastNodeString != null && !_lastNodeString.equals(s)) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { nodeChanged(); }
			});
		}
		_lastNodeString = s;
		return s;
	}

	protected boolean showMultiplicity() {
		return false;
	}

	public int getMultiplicity() {
		return getChildCount();
	}

	protected boolean deriveErrorFlagFromChilds() {
		return true;
	}

	public Icon getIcon() {
		return null;
	}

	public Icon getIconDefault() {
		return null;
	}

	protected boolean useBoldface() {
		return false;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	public void setDirty(boolean dirty) {
	}

	/**
	 * An edit of the label; false keeps the old value.
	 */
	public boolean valueForPathChanged(Object newValue) {
		return false;
	}

	// ---------------------------------------------------------------- events from GTree

	/**
	 * The popup menu of this node; empty by default. Subclasses add to it.
	 */
	public JPopupMenu getPopupMenu() {
		return new JPopupMenu();
	}

	/**
	 * The popup menu shown while Control is down; none by default.
	 */
	public JPopupMenu getCtrlPopupMenu() {
		return null;
	}

	/**
	 * Whether the tree shows the "right click" cursor over this node: it has a popup menu.
	 */
	public boolean hasPopupMenu() {
		JPopupMenu menu = getPopupMenu();
		return menu != null && menu.getComponentCount() > 0;
	}

	public void singleClick() {
	}

	/**
	 * Double click.
	 */
	public void doubleClick(MouseEvent e) {
	}

	public void selected(TreeSelectionEvent e) {
		if (e.isAddedPath()) {
			selected();
		}
	}

	protected void selected() {
	}

	public void nodeExpanded() {
		_expandWanted = true;
	}

	/**
	 * Collapsed.
	 */
	public void nodeCollapsed() {
		_expandWanted = false;
	}

	/**
	 * The context help window of this node in tree, or null when it has no help.
	 */
	public DelayedComponentHelpWindow createHelpWindow(GTree tree) {
		String[] help = getHelp();
		if (help == null) {
			return null;
		}
		return new DelayedComponentHelpWindow(new DefaultComponentForHelp(tree), help, null);
	}

	protected String[] getHelp() {
		return null;
	}
}
