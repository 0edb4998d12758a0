/*
 * Lets the user pick which dictionary nodes a rule's node component targets, from a tree that
 * holds only the nodes that component allows. Construction disables the application console,
 * copies the component's current types for undo, and builds the tree while collecting paths to
 * preselect and ancestor groups to expand. init then applies both and lays out the tree above OK
 * and Cancel buttons. OK writes the selected paths back to the component, records an undo step
 * when the types changed and tells the rule viewer the rule changed, while Cancel and closing the
 * window only dispose. Each way out re-enables the console.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.AdaptorFactory;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.JTreeSearchDialog;
import com.ellelia.gui.PopupUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.UndoAction;

public class ModifyNodeDialog
extends JDialog {

    protected static final String nlCenter = "Center";
    protected static final String nlSouth = "South";
    protected static final String strDictionary
        = WizardConstants.get("dictionary2");
    protected static final String strFind
        = WizardConstants.get("find");
    protected static final String strOk
        = WizardConstants.get("ok");
    protected static final String strCancel
        = WizardConstants.get("cancel");
    protected static final String strModifyNode
        = WizardConstants.get("modify.node");

    protected NodeComponent nc;
    /**
     * Tree paths collected by create for nodes the component already contains; init turns them
     * into the tree's initial selection.
     */
    protected Vector selectedNodes;
    /**
     * Ancestor paths collected by create, plus the single root group when there is exactly one;
     * init expands each of them.
     */
    protected Vector expandGroups;
    protected DefaultMutableTreeNode topGroup;
    protected JTree tree;
    protected RuleViewer ruleViewer;
    /**
     * Count of depth-1 groups seen by create; topGroup is expanded only when this count is exactly
     * one.
     */
    protected int nRootGroups;
    protected JTreeSearchDialog searchDialog;
    /**
     * Copy of the component's types taken before editing; the OK handler compares against it and
     * its undo action restores it.
     */
    protected Vector oldTypes;

    public ModifyNodeDialog(
        MouseEvent event,
        NodeComponent nc,
        RuleViewer ruleViewer) {
        super (App.getApp().getConsole(), strModifyNode);
        // The console owns this dialog and stays disabled until OK, Cancel or a window close
        // handler enables it again.
        App.getApp().getConsole().setEnabled(false);
        init(event, nc, ruleViewer);
    }

    public ModifyNodeDialog(NodeComponent nc, RuleViewer ruleViewer) {
        super (App.getApp().getConsole(), strModifyNode);
        App.getApp().getConsole().setEnabled(false);
        init(null, nc, ruleViewer);
    }

    /*
     * builds the tree of allowed dictionary nodes, collecting the paths to
     * select and the groups to expand
     */
    protected  JTree create(NodeDictionary dict) {

        // Reset on each build, since the adaptor below increments and overwrites these as it
        // visits nodes.
        topGroup = null;
        nRootGroups = 0;
        final DefaultMutableTreeNode top =
            new DefaultMutableTreeNode(dict);

        // The adaptor is called for each dictionary node and returns null for a node the component
        // does not allow, so that node gets no tree node.
        dict.create(
            top,
            new Selection(65535),
            100,
            new AdaptorFactory() {
                public DefaultMutableTreeNode create(Object o) {

                    AnyNode node = (AnyNode) o;
                    if (!nc.allows(node)) {
                        return null;
                    }

                    // create a node to display in tree
                    DefaultMutableTreeNode treeNode =
                        new DefaultMutableTreeNode(o);

                    // check to see if there is exactly one root group
                    if (node instanceof GroupNode && node.getDepth() == 1) {
                        // topGroup holds the last such group seen, which matters only when there
                        // turns out to be exactly one.
                        nRootGroups++;
                        topGroup = treeNode;
                    }

                    // check to see if this node should be selected
                    if (nc.typeContains(node)) {

                        // set up the list of tree nodes
                        int depth = node.getDepth();
                        // The path array runs from the root at index 0 to this node at index
                        // depth, and the loop fills the groups between. For depth 3 it becomes
                        // top, getGroup(2), getGroup(1), node, and the paths top to getGroup(2)
                        // and top to getGroup(1) are queued for expansion.
                        Object[] o2 = new Object[depth + 1];
                        o2[0] = top;
                        o2[depth] = treeNode;

                        // find which nodes above the selected nodes should be
                        // expanded
                        DefaultMutableTreeNode parent = top;
                        for (int i = 1; i < depth; i++) {
                            // Each step looks the group up among the children of the node found in
                            // the step before, so the ancestors must already be in the tree when
                            // this node is adapted, or find throws.
                            parent = find(
                                parent,
                                node.getGroup(depth - i));
                            o2[i] = parent;
                            // o3 is the prefix of o2 up to this group, copied so each queued path
                            // gets its own array.
                            Object[] o3 = new Object[i + 1];
                            for (int j = 0; j <= i; ++j) {
                                o3[j] = o2[j];
                            }
                            expandGroups.addElement(new TreePath(o3));
                        }

                        // add this node to the selection
                        selectedNodes.addElement(new TreePath(o2));
                    }

                    return treeNode;
                }
            });

        // With a single root group, that group is opened even when nothing inside it is selected.
        if (nRootGroups == 1) {
            Object[] o2 = new Object[2];
            o2[0] = top;
            o2[1] = topGroup;
            expandGroups.addElement(new TreePath(o2));
        }

        JTree returnValue = ActiveTree.create(top);
        // Discontiguous mode lets several separate nodes be selected at once, and OK stores all of
        // them as the new types.
        returnValue.getSelectionModel().setSelectionMode(
            TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        return returnValue;
    }

    /**
     * Returns the child of p0 whose user object is the very same AnyNode instance, compared by
     * identity rather than equals, and throws IllegalArgumentException when no child matches.
     */
    private static DefaultMutableTreeNode find(
        DefaultMutableTreeNode p0,
        AnyNode n0) {

        for (int i = 0; i < p0.getLeafCount(); i++) {
            if (((DefaultMutableTreeNode) p0.getChildAt(i)).getUserObject()
                == n0) {
                return (DefaultMutableTreeNode) p0.getChildAt(i);
            }
        }

        // should not get here
        throw new IllegalArgumentException();
    }

    private void init(MouseEvent event, NodeComponent nc, RuleViewer rv) {

        this.nc = nc;
        this.ruleViewer = rv;

        // save old copy in case of changes for undo
        oldTypes = new Vector();
        for (Enumeration e = nc.getTypes().elements();
             e.hasMoreElements();) {
            oldTypes.addElement(e.nextElement());
        }

        // set up the search dialog
        selectedNodes = new Vector();
        // Both lists must exist before create runs, because its adaptor appends to them.
        expandGroups = new Vector();
        tree = create(ruleViewer.getDictionary());
        searchDialog = new JTreeSearchDialog(
            App.getApp().getConsole(),
            ruleViewer.getDictionary().getName() + " " + strDictionary,
            tree);
        searchDialog.setCompareMidstring(
            ruleViewer.getDictionary().getCompareMidstring());

        // add popup menu to tree
        ((ActiveTree) tree).addPopupListener(new ActionListener() {

            // The popup listener delivers the triggering MouseEvent as the event's source, which
            // supplies the click position for the menu.
            public void actionPerformed(final ActionEvent me) {

                // get the mouse position
                MouseEvent pe = (MouseEvent) me.getSource();

                // build the popup menu
                JPopupMenu popup = new JPopupMenu();
                JMenuItem menuItem;

                // add the find menu item
                menuItem = new JMenuItem(strFind);
                menuItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent me) {
                        searchDialog.setVisible(true);
                    }
                });
                // Find is offered only while the search dialog is hidden, and the popup is shown
                // only when it has at least one item, so no empty menu appears.
                if (!searchDialog.isVisible()) {
                    popup.add(menuItem);
                }

                if (popup.getComponentCount() > 0) {
                    PopupUtil.show(popup, tree, pe.getX(), pe.getY());
                }
            }
        });

        // select the current target nodes
        TreePath[] selectedPaths =
            new TreePath[selectedNodes.size()];
        int i = 0;
        for (Enumeration e = selectedNodes.elements();
             e.hasMoreElements();) {
            TreePath path0 = (TreePath) e.nextElement();
            selectedPaths[i++] = path0;
        }
        tree.setSelectionPaths(selectedPaths);

        // expand the ancestors of the current targets
        TreePath path = null;
        for (Enumeration e = expandGroups.elements();
             e.hasMoreElements();) {
            path = (TreePath) e.nextElement();
            tree.expandPath(path);
        }

        JScrollPane scrollPane = new JScrollPane(tree);
        this.getContentPane().add(nlCenter, scrollPane);

        JPanel buttonPanel = new JPanel();

        AbstractButton abstractButton;
        abstractButton = new JButton(strOk);
        abstractButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                App.getApp().getConsole().setEnabled(true);

                // update types
                nc.setTypes(tree.getSelectionPaths());
                if (!oldTypes.equals(nc.getTypes())) {
                    ruleViewer.addUndoAction(
                        new UndoAction() {
                            public void fire() {
                                nc.setTypes(oldTypes);
                            }
                        });
                }
                ModifyNodeDialog.this.setVisible(false);
                ModifyNodeDialog.this.dispose();
                // ruleChanged runs after dispose even when the types did not change.
                ruleViewer.ruleChanged();
            }
        });
        buttonPanel.add(abstractButton);

        abstractButton = new JButton(strCancel);
        abstractButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                App.getApp().getConsole().setEnabled(true);
                ModifyNodeDialog.this.setVisible(false);
                ModifyNodeDialog.this.dispose();
            }
        });
        buttonPanel.add(abstractButton);

        this.getContentPane().add(nlSouth, buttonPanel);

        addWindowListener(
            new WindowAdapter() {
            // Both the closed and closing events enable the console and dispose the search dialog,
            // so closing from the title bar releases them too.
            public void windowClosed(WindowEvent we) {
                App.getApp().getConsole().setEnabled(true);
                searchDialog.dispose();
            }
            public void windowClosing(WindowEvent we) {
                App.getApp().getConsole().setEnabled(true);
                searchDialog.dispose();
            }
        });

        // pack runs before positioning so the dialog's size is known when it is placed by the
        // mouse event or centered on the console.
        this.pack();
        if (event != null) {
            DialogUtil.positionDialog(event, this);
        } else {
            DialogUtil.centerDialog(App.getApp().getConsole(), this);
        }
    }
}
