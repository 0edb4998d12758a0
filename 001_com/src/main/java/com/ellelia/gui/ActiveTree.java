/*
 * A JTree that routes selection, double-click activation, popups and drag-and-drop to its nodes.
 * Each event goes to the node itself when it implements ActiveNode (or IconMutableTreeNode for
 * double-clicks). Otherwise it goes to the doSelect, doActivate and doPopup hooks, which do
 * nothing here. Drag and drop runs through the application console's pickup and drop calls, and
 * drop targets are nodes that implement DropSite. setDefaults installs the listeners once from the
 * two-argument constructors, so supportDND must already be set when it runs.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.UnreachableCodeException;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ActiveTree
        extends JTree
        implements DropSite {
    /**
     * Read once when setDefaults decides whether to add the drag listener, and again on every
     * mouse release; changing it later affects drops on release but never adds or removes the drag
     * listener.
     */
    protected boolean supportDND = false;
    /**
     * Holds a single listener, not a list: addPopupListener replaces any earlier one. It is called
     * only when a popup trigger lands on no row.
     */
    protected ActionListener popupHandler = null;
    boolean allowMultiSelect = false;

    public ActiveTree(DefaultMutableTreeNode root) {
        this(root, false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public ActiveTree(DefaultMutableTreeNode root, boolean supportDND) {
        super(root);
        this.supportDND = supportDND;
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setDefaults();
    }

    public ActiveTree(TreeModel treemodel) {
        this(treemodel, false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public ActiveTree(TreeModel treemodel, boolean supportDND) {
        super(treemodel);
        this.supportDND = supportDND;
        setDefaults();
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void acceptDrop(Point location, Object data) {
        DropSite node = find(location);
        if (node != null) {
            node.acceptDrop(location, data);
        }
    }

    public boolean acceptsDrop(Point location, Object data) {
        DropSite node;
        if ((node = find(location)) == null) {
            return false;
        } else {
            return node.acceptsDrop(location, data);
        }
    }

    public void addPopupListener(ActionListener handler) {
        popupHandler = handler;
    }

    /**
     * Installing a fresh DefaultTreeSelectionModel brings back that model's default discontiguous
     * multi-selection mode, undoing the single-selection mode the constructors set.
     */
    public void allowMultipleSelections() {
        allowMultiSelect = true;
        setSelectionModel(new DefaultTreeSelectionModel());
    }

    public static ActiveTree create(DefaultMutableTreeNode root) {
        return new ActiveTree(root, false);
    }

    public void doActivate(Object node) {
    }

    /**
     * Called when a popup is triggered while more than one path is selected; it throws here, so a
     * subclass that enables multiple selection must override it.
     */
    protected void doMultiPopup(Object[] nodes, MouseEvent e) {
        throw new UnreachableCodeException();
    }

    public void doPopup(Object node, MouseEvent e) {
    }

    public void doSelect(Object node) {
    }

    /**
     * Returns the node under the point only when that node itself implements DropSite; a point on
     * no row, or on a plain node, gives null, which acceptsDrop turns into false.
     */
    protected DropSite find(Point p) {
        TreePath path;
        if ((path = getPathForLocation(p.x, p.y)) != null) {
            Object o;
            if ((o = path.getLastPathComponent()) instanceof DropSite) {
                return (DropSite) o;
            }
        }
        return null;
    }

    /**
     * getSelectionPaths returns null when nothing is selected, which counts as not multiple.
     */
    boolean isMultiple() {
        TreePath[] paths = getSelectionPaths();
        if (paths == null) return false;
        return paths.length > 1;
    }

    /**
     * Compares nodes by identity with ==, so an equal but distinct object is not counted as
     * selected.
     */
    boolean isSelected(Object node) {
        TreePath[] paths = getSelectionPaths();
        if (paths == null) return false;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].getLastPathComponent() == node)
                return true;
        }
        return false;
    }

    protected void setDefaults() {
        // e.getPath() is the first path in the event, so each selection change reaches only one
        // node, even when several paths changed at once.
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object o = e.getPath().getLastPathComponent();
                if (o instanceof ActiveNode) {
                    ((ActiveNode) o).doSelect();
                } else {
                    doSelect(o);
                }
            }
        });

        if (supportDND) {
            // Each drag event over an ActiveNode offers that node to the console; when pickup
            // accepts it, the cursor becomes a hand and the row becomes the selection, so dragging
            // also selects.
            addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent e) {
                    TreePath path;
                    if ((path = getPathForLocation(e.getX(), e.getY())) != null) {
                        Object o;
                        if ((o = path.getLastPathComponent()) instanceof ActiveNode) {
                            if (App.getApp().getConsole().pickup(o)) {
                                ActiveTree.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                setSelectionPath(path);
                            }
                        }
                    }
                }
            });
        }

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only double-clicks activate. IconMutableTreeNode is tested first so that it
                // receives the MouseEvent; other ActiveNodes get the no-argument call, and plain
                // nodes go to the tree's hook.
                if (e.getClickCount() == 2) {
                    TreePath path;
                    if ((path = getPathForLocation(e.getX(), e.getY())) != null) {
                        Object o;
                        if ((o = path.getLastPathComponent()) instanceof IconMutableTreeNode) {
                            ((IconMutableTreeNode) o).doActivate(e);
                        } else if (o instanceof ActiveNode) {
                            ((ActiveNode) o).doActivate();
                        } else {
                            doActivate(o);
                        }
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release because platforms differ
                // in which of the two events carries it.
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                // Every release is offered to the console as a drop, whether or not a pickup
                // happened; only a true result from drop resets the hand cursor to the default.
                if (supportDND) {
                    // Screen coordinates of the mouse release.
                    Point p = ActiveTree.this.getLocationOnScreen();
                    // For example, a tree at screen position (100, 200) released at local (15, 30)
                    // gives the screen point (115, 230).
                    int x = p.x + e.getX();
                    int y = p.y + e.getY();
                    if (App.getApp().getConsole().drop(x, y)) {
                        ActiveTree.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            // Right-clicking an unselected row first replaces the selection with that row;
            // right-clicking inside an existing multi-selection keeps it, so the popup covers
            // every selected node.
            private void popup(MouseEvent e) {
                TreePath path;
                if ((path = getPathForLocation(e.getX(), e.getY())) != null) {
                    Object o;
                    o = path.getLastPathComponent();
                    if (!isSelected(o)) {
                        setSelectionPath(path);
                    }
                    if (isMultiple()) {
                        TreePath[] paths = getSelectionPaths();
                        Object[] objects = new Object[paths.length];
                        for (int i = 0; i < paths.length; i++) {
                            objects[i] = paths[i].getLastPathComponent();
                        }
                        doMultiPopup(objects, e);
                    } else {
                        if (o instanceof ActiveNode) {
                            ((ActiveNode) o).doPopup(ActiveTree.this, e);
                        } else {
                            doPopup(o, e);
                        }
                    }
                } else if (popupHandler != null) {
                    popupHandler.actionPerformed(new ActionEvent(e, 0, null));
                }
            }
        });
    }
}
