/*
 * Keeps every result window a console has opened, keyed by an identifier, and shows the visible
 * ones as children of a single root in a JTree. Each window is wrapped in a ResultWindowNode whose
 * visible flag records whether it is currently in the tree; deleting a node only detaches it and
 * clears its window, so the entry stays in the table and getWindow can put it back. An optional
 * combo box model is kept in step with additions and removals. Nodes created by addWindow are
 * locked and cannot be deleted.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class ResultWindowManager {
    /**
     * Console this <tt>ResultWindowManager</tt> is managing.
     */
    protected Console console;

    /**
     * List of all <tt>ResultWindow</tt>s managed by this
     * <tt>ResultWindowManager</tt>.
     */
    protected Hashtable windows;

    /**
     * <tt>JScrollPane</tt> for the window manager's <tt>JTree</tt>.
     */
    protected JScrollPane scroller;

    /**
     * <tt>JTree</tt> used to display result windows.
     */
    protected JTree tree;

    /**
     * Model for the <tt>JTree</tt> used to display result windows.
     */
    protected DefaultTreeModel model;

    /**
     * The root <tt>TreeNode</tt>.
     */
    protected DefaultMutableTreeNode top;

    /**
     * Null until addComboBoxModel is called; while it is null, additions and deletions skip the
     * combo box.
     */
    protected DefaultComboBoxModel status = null;

    /**
     * Constructs a new <tt>ResultWindowManager</tt> that will manage
     * <tt>ResultWindow</tt>s on behalf of the specified console.
     *
     * @param console the <tt>Console</tt> this <tt>ResultWindowManager</tt>
     *                will manage
     */
    public ResultWindowManager(Console console) {
        super();
        this.console = console;
        this.windows = new Hashtable();
        this.top = new DefaultMutableTreeNode("Result Windows");
        this.tree = ActiveTree.create(this.top);
        this.model = (DefaultTreeModel) this.tree.getModel();
        // With asksAllowsChildren on, the model decides whether a node is a leaf by its
        // allows-children flag rather than by its child count.
        this.model.setAsksAllowsChildren(true);
        // addWindow and getWindow always expand the root, so its handle is hidden.
        this.tree.setShowsRootHandles(false);
        // Pressing Delete while the tree has focus removes the selected window node. An empty
        // selection, or one that is not a ResultWindowNode such as the root, is ignored, and
        // delete(node) still refuses locked nodes.
        KeyStroke stroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_DELETE, 0, false);
        this.tree.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        TreePath path = tree.getSelectionPath();
                        if (path == null) {
                            return;
                        }
                        Object last = path.getLastPathComponent();
                        if (last instanceof ResultWindowNode) {
                            ResultWindowNode node = (ResultWindowNode) last;
                            delete(node);
                        }
                    }
                },
                stroke, JComponent.WHEN_FOCUSED);
        this.scroller = new JScrollPane(this.tree);
    }

    public void addComboBoxModel(DefaultComboBoxModel status) {
        this.status = status;
        // Fills the new model with the windows currently shown in the tree; later changes are
        // mirrored by addWindow, delete and getWindow.
        for (Enumeration e1 = elements();
             e1.hasMoreElements();) {
            ResultWindowNode node = (ResultWindowNode) e1.nextElement();
            if (node.getVisible()) {
                this.status.addElement(node.getWindow());
            }
        }
    }

    /**
     * Adds the specified <tt>ResultWindow</tt>.
     *
     * @param window the <tt>ResultWindow</tt> to add
     */
    public ResultWindowNode addWindow(Object key, ResultWindow window) {
        // Unlike getWindow, this always inserts the node and locks it, so delete will refuse it.
        // Reusing a key replaces the table entry, but the earlier node stays in the tree.
        ResultWindowNode node = new ResultWindowNode(this.console, window);
        this.windows.put(key, node);
        this.model.insertNodeInto(node, this.top, this.top.getChildCount());
        // The root path is expanded so the new child is visible at once.
        this.tree.expandPath(new TreePath(this.top.getPath()));
        node.setVisible(true);
        node.setLocked(true);
        if (this.status != null) {
            this.status.addElement(window);
        }
        return node;
    }

    /**
     * Deletes the specified 
     * <tt>ResultWindow</tt> from the<tt>ResultWindowManager</tt>.
     */
    public void delete(ResultWindow window) {
        // Matches by identity, not equals: the first node whose user object is this exact window
        // is deleted, and nothing happens if none matches.
        for (Enumeration e = this.windows.elements();
             e.hasMoreElements();) {
            ResultWindowNode node = (ResultWindowNode) e.nextElement();
            if ((ResultWindow) node.getUserObject() == window) {
                this.delete(node);
                break;
            }
        }
    }

    /**
     * Deletes the specified 
     * <tt>ResultWindow</tt> from the<tt>ResultWindowManager</tt>.
     */
    public void delete(ResultWindowNode node) {
        // Locked nodes are refused with a message, so windows registered through addWindow stay in
        // place.
        if (node.isLocked()) {
            App.showMessage("The ["
                    + node + "] buffer cannot be deleted.");
            return;
        }
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        // A node that is already detached has no parent, so deleting the same node a second time
        // does nothing.
        if (parent != null) {
            ResultWindow window = (ResultWindow) node.getUserObject();
            // If the console is showing this window, its panel is emptied first, so the console
            // does not keep displaying the cleared component.
            if (this.console.getPanelContents() ==
                    window.getComponent()) {
                this.console.setPanelContents(null);
            }
            if (this.status != null) {
                this.status.removeElement(window);
            }
            // The node is detached but left in windows, and its visible flag goes false, so
            // getWindow will reinsert it on the next request.
            this.model.removeNodeFromParent(node);
            window.clear();
            node.setVisible(false);
            this.tree.validate();
            this.tree.repaint();
        }
    }

    /**
     * Returns an <tt>Enumeration</tt> of <tt>ResultWindowNode</tt>s.
     *
     * @return an <tt>Enumeration</tt> of <tt>ResultWindowNode</tt>s
     */
    public Enumeration elements() {
        return this.windows.elements();
    }

    /**
     * Returns the scroll pane for the <tt>JTree</tt> that displays the
     * results
     * windows managed by this <tt>ResultWindowManager</tt>.
     *
     * @return the scroll pane for the <tt>JTree</tt> that displays the
     *         outline
     *         of active result windows
     */
    public JScrollPane getPane() {
        return this.scroller;
    }

    public JPopupMenu getSelectionPopup(JPopupMenu popup) {
        // With nothing registered, the given popup, possibly null, is returned unchanged.
        if (this.windows.size() == 0) {
            return popup;
        }

        if (popup == null) {
            popup = new JPopupMenu();
        }

        // Lists every registered window, hidden ones included, in the table's enumeration order,
        // which is not insertion order; each item's action receives the window and this manager.
        for (Enumeration e = this.windows.elements();
             e.hasMoreElements();) {
            ResultWindowNode node = (ResultWindowNode) e.nextElement();
            ResultWindow window = node.getWindow();
            JMenuItem item = new JMenuItem(window.getTitle());
            item.addActionListener(
                    new ResultWindowMenuItemAction(window, this));
            popup.add(item);
        }

        return popup;
    }

    /**
     * Returns a <tt>ResultWindow</tt> for the specified object.
     *
     * @param resultWindowUser the user of the result window to return
     * @param create           <tt>true</tt> if a result window should be
     *                         created if one does
     *                         not already exist for the result window user
     * @return a <tt>ResultWindow</tt> for the specified object
     */
    public ResultWindow getWindow(
            ResultWindowUser resultWindowUser,
            boolean create) {
        // Lookup uses the user's getResultWindowID, so that ID must stay the same across calls for
        // the same user.
        ResultWindowNode node =
                (ResultWindowNode) this.windows.get(
                        resultWindowUser.getResultWindowID());
        if (node == null) {
            // With create false, a missing window yields null; an existing but hidden one is still
            // made visible below.
            if (!create) {
                return null;
            }
            // Windows created here are left unlocked, so the user can delete them.
            ResultWindow window =
                    resultWindowUser.createResultWindow(this.console);
            node = new ResultWindowNode(this.console, window);
            this.windows.put(resultWindowUser.getResultWindowID(), node);
        }
        // Covers both a brand-new node and one removed earlier by delete: it is put back at the
        // end of the root's children and added to the combo box again.
        if (!node.getVisible()) {
            this.model.insertNodeInto(
                    node, this.top, this.top.getChildCount());
            this.tree.expandPath(new TreePath(this.top.getPath()));
            node.setVisible(true);
            if (this.status != null) {
                this.status.addElement(node.getWindow());
            }
        }
        return (ResultWindow) node.getUserObject();
    }

    /**
     * Returns an <tt>Enumeration</tt> of <tt>Object</tt> identifiers.
     *
     * @return an <tt>Enumeration</tt> of <tt>Object</tt> identifiers
     */
    public Enumeration keys() {
        return this.windows.keys();
    }
}
