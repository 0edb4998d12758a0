/*
 * A JTree that routes user actions either to its nodes or to overridable hooks. Selection,
 * double-click activation and popup requests go to the node when it implements ActiveNode, with
 * IconMutableTreeNode taking priority on double-click. Otherwise they go to doSelect, doActivate
 * and doPopup on the tree, which do nothing until overridden. Drops go to the node under the point
 * when that node is a DropSite. With drag support on, dragging picks a node up into the app
 * console, and releasing asks the console to drop at the screen point. getSelectedUsable turns the
 * selection into one Usable or an AssortedBatch via createUsable.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
* 
* A tree that reports the activation and selection of its nodes,
* as well as allowing for drag n' drop with the console.
*/
public class ActiveTree extends JTree implements DropSite, UsableProvider {
    
    /**
     * Holds one handler for popup requests over empty space; addPopupListener replaces it rather
     * than adding another. The handler receives an ActionEvent whose source is the triggering
     * MouseEvent.
     */
    protected ActionListener popupHandler = null;
    /**
     * setDefaults reads this during construction to decide whether to add the drag listener;
     * mouseReleased reads it again on every release.
     */
    protected boolean supportDND = false;    
    /**
     * Gates popups on both press and release; set through setPopup.
     */
    protected boolean canPopup = true;

    /**
     * Set only by allowMultipleSelections.
     */
    boolean allowMultiSelect = false;

  /**
   * The delegated constructor already sets single selection and the renderer; the calls below
   * repeat them with the same values.
   */
  public ActiveTree(DefaultMutableTreeNode root)
  {
        // Set mouse picks to pick single tree items
        this(root, false);
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        resetRenderer();
    }

  public ActiveTree(DefaultMutableTreeNode root, boolean doDndSupport)
  {
        // Passing a TreeNode makes JTree wrap it in a DefaultTreeModel.
        super(root);
        supportDND = doDndSupport;

        // Set mouse picks to pick single tree items
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        // setDefaults reads supportDND, so the field must be assigned first.
        setDefaults();
        resetRenderer();
    }
    

  public ActiveTree(TreeModel root)
  {
        // Set mouse picks to pick single tree items
        this(root, false);
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        resetRenderer();
    }

    public ActiveTree(TreeModel root, boolean doDndSupport)
    {
        super(root);
        supportDND = doDndSupport;

        setDefaults();

        // Set mouse picks to pick single tree items
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        resetRenderer();
    }


    /**
     * Implement DropSite interface
     */
    public void acceptDrop(Point p, Object cookie) {
        // p is in tree coordinates, and the same point is handed on to the node.
        DropSite dropSite = find(p);
        if (dropSite != null)
            dropSite.acceptDrop(p, cookie);
    }

    /**
     * Implement DropSite interface
     */
    public boolean acceptsDrop(Point p, Object cookie) {
        // Points off any node, and nodes that are not DropSites, refuse the drop.
        DropSite dropSite = find(p);
        if (dropSite == null)
            return false;
        else
            return dropSite.acceptsDrop(p, cookie);
    }

   public void addPopupListener(ActionListener handler)
    {
        popupHandler = handler;
    }

    public void allowMultipleSelections() {
        allowMultiSelect = true;
        // A fresh DefaultTreeSelectionModel starts in discontiguous mode, which lifts the
        // single-selection limit set by the constructors; the new model starts with nothing
        // selected.
        setSelectionModel(new DefaultTreeSelectionModel());
    }

    public static ActiveTree create(DefaultMutableTreeNode root)
  {
        return new ActiveTree(root, false);
    }

    /**
     * Override to support your own decorated nodes.
     * Used when dragging a node that is not an ActiveNode.
     * @param userObject The tree node to wrap.
     */
    protected ActiveNode createActiveNode(Object userObject) {
        // Default null means a node that is not an ActiveNode cannot be dragged.
        return null;
    }

    /**
     * Returns a Usable for the given tree node, or null.
     * @param userObject The tree node to wrap.
	 */
	protected Usable createUsable(Object userObject) {
        // Default null makes getSelectedUsable return null until a subclass overrides this.
        return null;
    }	
	

    /**
     * Hook for double-clicked nodes that are neither IconMutableTreeNode nor ActiveNode.
     */
    public void doActivate(Object userObj) {
    }

    /**
     * Called for presses that are not popup triggers, or for any press while popups are off.
     */
    protected void doMousePressed(MouseEvent event) {
    }
    
    /**
     * Called instead of a per-node popup when more than one path is selected.
     */
    protected void doMultiPopup(ActiveTree tree, MouseEvent event) {
    }

    public void doPopup(Object userObj, MouseEvent event) {
    }

    public void doSelect(Object userObj) {
    }

    //
    // Find a DropSite eligible to do work.
    //

    protected DropSite find(Point p) {
        // Null unless p lies within a row's node bounds.
        TreePath path = getPathForLocation(p.x, p.y);
        if (path != null) {
            // Find DropSite
            Object obj = path.getLastPathComponent();
            if (obj instanceof DropSite) {
                return (DropSite) obj;
            }
        }
        return null;
    }

    public Usable getSelectedUsable() {
        TreePath paths[] = getSelectionPaths();
        if (paths == null)
            return null;
        Usable obj = null;

        AssortedBatch group = null;
        // With one selected path the Usable is returned directly; with two or more, results are
        // gathered into an AssortedBatch.
        if (paths.length == 1)
            group = null;
        else
            group = new AssortedBatch();

        for (int i = 0; i < paths.length; ++i) {
            Usable objT
                    = createUsable(paths[i].getLastPathComponent());
            if (objT != null) {
                if (group != null) {
                    // In batch mode only ToolUsable results join the batch; any other kind goes to
                    // App.firewall instead.
                    if (objT instanceof ToolUsable)
                        group.add((ToolUsable) objT);
                    else
                        App.firewall("!");
                } else {
                    obj = objT;
                }
            }
        }
        // Example: three paths where createUsable yields two ToolUsables and one null give a batch
        // of size two. If no path yields anything, obj stays null, because single results are
        // stored only when group is null.
        if (group != null && group.size() > 0)
            obj = group;
        return obj;
    }      

    /**
     * True only with two or more selected paths; popup uses it to choose between doMultiPopup and
     * a per-node popup.
     */
    boolean isMultiple() {
        TreePath paths[] = getSelectionPaths();
        if (paths == null)
            return false;
        return paths.length > 1;
    }		
    
    boolean isSelected(Object selectedObj) {
        boolean result = false;
        TreePath paths[] = getSelectionPaths();
        if (paths != null) {
            for (int i = 0; i < paths.length; ++i) {
                // Compares by identity with the last component of each selected path.
                if (paths[i].getLastPathComponent() == selectedObj) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }	    
    
    
    /**
     * Final because constructors call it.
     */
    final void resetRenderer() {
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent( 
                    JTree tree, Object value,
                    boolean sel, boolean expanded,
                    boolean leaf, int row,
                    boolean hasFocus)
            {
                JComponent c = (JComponent)super.getTreeCellRendererComponent(
                        tree, value, sel, expanded, leaf, row, hasFocus);
                // Clears the HTML view Swing keeps under the "html" client property after the
                // label text is set, so node text beginning with <html> is painted as plain text.
                c.putClientProperty("html", null);
                return c;
            }
        });
    }

    protected void setDefaults() {
        // Respond to user selection
        addTreeSelectionListener(new TreeSelectionListener() {
            // React to selections made by user
            public void valueChanged(TreeSelectionEvent event) {
                TreePath path = event.getPath();
                Object obj = path.getLastPathComponent();
                TreePath selectedPath = event.getNewLeadSelectionPath();
                // Clearing the selection leaves no lead path, and that event is ignored.
                if (selectedPath != null) {
                    if (obj instanceof ActiveNode) {
                        ActiveNode node = (ActiveNode) obj;
                        node.doSelect(event);
                    } else {
                        ActiveTree.this.doSelect(obj);
                    }
                }
            }
        });
        //Drag and Drop behavior
        if (supportDND) {
            // Fires on every drag step, so pickup can be asked many times in one drag; the cursor
            // and selection change only when the console accepts.
            addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent event) {
                    // Drag and drop the path under the mouse
                    TreePath path = getPathForLocation(event.getX(),
                                                       event.getY());
                    if (path != null) {

                        // pickup ActiveMutableTreeNode
                        Object obj = path.getLastPathComponent();
                        // Plain nodes are wrapped through createActiveNode; with its default null
                        // the instanceof check below fails and nothing is picked up.
                        if (!(obj instanceof ActiveNode))
                            obj = createActiveNode(obj);

                        if (obj instanceof ActiveNode) {
                            if (App.getApp().getConsole().pickup(obj)) {
                                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                setSelectionPath(path);
                            }
                        }
                    }
                }

            });
        }
        // Respond to activation
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                // Only a click count of exactly two activates; a third click in the same burst has
                // count three and is ignored.
                if (event.getClickCount() == 2) {
                    // Activate selected path
                    TreePath path = getPathForLocation(event.getX(), event.getY());
                    if (path != null) {

                        // pick up ActiveMutableTreeNode
                        Object obj = path.getLastPathComponent();
                        // IconMutableTreeNode is tested before ActiveNode and receives the
                        // MouseEvent.
                        if (obj instanceof IconMutableTreeNode) {
                            IconMutableTreeNode node = (IconMutableTreeNode)obj;
                            node.doActivate(event);
                        } else {
                            if (obj instanceof ActiveNode)
                            {
                                ActiveNode node = (ActiveNode)obj;
                                node.doActivate();
                            } else {
                                doActivate(obj);
                            }
                        }
                    }
                }
            }

            public void mousePressed(MouseEvent event) {
                // Popup triggers are checked on both press and release because platforms differ on
                // which event reports isPopupTrigger.
                if (event.isPopupTrigger() && canPopup) {
                    popup(event);
                } else {
                    doMousePressed(event);
                }
            }

            public void mouseReleased(MouseEvent event) {
                // drop it
                if (supportDND) {
                    // Event coordinates are relative to the tree; adding the tree's screen
                    // location gives the screen point passed to the console.
                    int x = getLocationOnScreen().x + event.getX();
                    int y = getLocationOnScreen().y + event.getY();

                    // A drop is attempted on every release while drag support is on, even without
                    // a prior pickup; the cursor resets only when drop returns true.
                    if (App.getApp().getConsole().drop(x, y))
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                if (event.isPopupTrigger() && canPopup) {
                    popup(event);
                }
            }
            
            private void popup(MouseEvent event) {
                TreePath path = getPathForLocation(event.getX(), event.getY());
                if (path != null) {
                    Object selected = path.getLastPathComponent();
                    // Right-clicking a node already in the selection keeps a multi-selection
                    // intact; otherwise the selection moves to that one node.
                    if (!isSelected(selected))
                        setSelectionPath(path);
                    if (isMultiple()) {
                        doMultiPopup(ActiveTree.this, event);
                    } else {
                        if (selected instanceof ActiveNode) {
                            ActiveNode node = (ActiveNode) selected;
                            node.doPopup(ActiveTree.this, event);
                        } else {
                            ActiveTree.this.doPopup(selected, event);
                        }
                    }
                } else if (popupHandler != null) {
                    // Over empty space there is no node, so only the popup handler, if one is set,
                    // is notified.
                    popupHandler.actionPerformed(new ActionEvent(event, 0, null));
                }
            }
        });
    }

    public void setPopup(boolean newCanPopup) {
        canPopup = newCanPopup;
    }

}
