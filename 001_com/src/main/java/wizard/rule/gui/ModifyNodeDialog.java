/*
 * Lets the user choose which node types a NodeComponent matches by selecting entries in a tree
 * built from the viewer's node dictionary. While building the tree, create records in
 * selectedNodes the paths to types the component already contains, and in expandGroups the paths
 * to their enclosing groups. init then selects and expands those paths. OK passes the selected
 * paths to setTypes and asks the viewer to resize; Cancel and closing only re-enable the console
 * that the constructors disabled.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.AdaptorFactory;
import com.ellelia.gui.DialogUtil;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.NodeComponent;

public class ModifyNodeDialog extends JDialog 
{
  protected NodeComponent nc;
  /**
   * Both vectors must exist before create runs, because its adaptor appends to them.
   */
  protected Vector selectedNodes, expandGroups;
  protected DefaultMutableTreeNode topGroup;
  protected JTree tree;
  protected RuleViewer ruleViewer;
  /**
   * Counts the depth-1 groups seen during create; together with topGroup, it lets a lone root
   * group open by default.
   */
  protected int nRootGroups;

  public ModifyNodeDialog(MouseEvent event, NodeComponent c, RuleViewer ruleViewer) {
    super (App.getApp().getConsole(), "Modify Node");

	App.getApp().getConsole().setEnabled (false);
	addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				App.getApp().getConsole().setEnabled (true);
				dispose();
            }
        });

    init(event, c, ruleViewer);
  }
  
  
  public ModifyNodeDialog(NodeComponent c, RuleViewer ruleViewer) {
    super (App.getApp().getConsole(), "Modify Node");

	App.getApp().getConsole().setEnabled (false);
	addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				App.getApp().getConsole().setEnabled (true);
				dispose();
            }
        });

    init(null, c, ruleViewer);
  }
  
  
  protected JTree create (final NodeDictionary m) {
    // Resets the root-group tracking so each build starts from zero.
    topGroup = null;
    nRootGroups = 0;
    final DefaultMutableTreeNode top = new DefaultMutableTreeNode(m);
    m.create(top, new Selection(0xffff), 100, 
             new AdaptorFactory() {
               public DefaultMutableTreeNode create(Object o) {
                 AnyNode n = (AnyNode)o;

                 // Returns null for nodes the component does not allow, and records nothing for
                 // them.
                 if (!nc.allows(n))  return null;
          
                 DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
                 // topGroup keeps the last depth-1 group seen, which is only used when it was the
                 // only one.
                 if (n instanceof GroupNode && n.getDepth() == 1) {
               	   ++nRootGroups;
                   topGroup = node;
				 }

                 // For a node already in the component's types, setpath holds top at index 0 and
                 // the node at index depth, with the enclosing groups found through find between
                 // them. Each prefix is queued for expansion. For example, at depth 3, i=1 looks
                 // up getGroup(2) and i=2 looks up getGroup(1), which gives the path [top, g2, g1,
                 // node] and the expansions [top, g2] and [top, g2, g1]. The ancestor nodes must
                 // already be attached under top, or find throws.
                 if (nc.typeContains(n)) {
                   int depth = n.getDepth();
                   Object setpath[] = new Object[depth + 1];
                   setpath[0] = top;
                   setpath[depth] = node;
                   DefaultMutableTreeNode parent = top;
                   for (int i = 1; i < depth; i++) {
                     parent = ModifyNodeDialog.find(parent, 
                                  n.getGroup(depth - i));
                     setpath[i] = parent;
                     Object groupPath[] = new Object[i + 1];
                     for (int j = 0; j <= i; j++)
                       groupPath[j] = setpath[j];
                     expandGroups.addElement(new TreePath(groupPath));
                   }
                   selectedNodes.addElement(new TreePath(setpath));
                 }
                 return node;
               }
             });

	// Only when there is exactly one root group is it expanded without holding a selected type.
	if (nRootGroups == 1) {
       	Object setpath[] = new Object[2];
       	setpath[0] = top;
       	setpath[1] = topGroup;
       	expandGroups.addElement(new TreePath(setpath));
	}

    // This local variable shadows the field; init stores the returned tree in the field.
    JTree tree = ActiveTree.create(top);
    tree.getSelectionModel().setSelectionMode(
                             TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    return tree;
  }
  
  
  /**
   * Children are matched by identity of their user object, not by equals; when no child matches,
   * IllegalArgumentException is thrown.
   */
  private static DefaultMutableTreeNode find(DefaultMutableTreeNode parent, 
                                             AnyNode n) {
    for (int i = 0; i < parent.getChildCount(); i++)
      if (((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject() == n) 
        return (DefaultMutableTreeNode)parent.getChildAt(i);
    throw new IllegalArgumentException();
  }
  
  
  private void init(MouseEvent event, NodeComponent c, RuleViewer viewer) {
    nc = c;
    ruleViewer = viewer;

    // expand the path to each node included in current set
    selectedNodes = new Vector();
    expandGroups = new Vector();
    tree = create(ruleViewer.getDictionary());
    // Copies the collected paths into an array for setSelectionPaths; the selection is applied
    // before the groups are expanded.
    TreePath tp[] = new TreePath[selectedNodes.size()];
    int i = 0;
    for (Enumeration e = selectedNodes.elements(); e.hasMoreElements();) {
      tp[i++] = (TreePath)e.nextElement();
    }
    tree.setSelectionPaths(tp);

	JScrollPane treeHolder = null;
    for (Enumeration e = expandGroups.elements(); e.hasMoreElements();) {
      TreePath path = (TreePath)e.nextElement();
      tree.expandPath(path);
    }
    treeHolder = new JScrollPane(tree);
    getContentPane().add("Center", treeHolder);

	Container panel = new JPanel();

	AbstractButton button = new JButton("OK");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        App.getApp().getConsole().setEnabled (true);
        // apply the selected node types
        nc.setTypes(tree.getSelectionPaths());
        ModifyNodeDialog.this.setVisible(false);
        ModifyNodeDialog.this.dispose();

        ModifyNodeDialog.this.ruleViewer.possibleResize();
      }
    });
    panel.add(button);

    button = new JButton("Cancel");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        App.getApp().getConsole().setEnabled (true);
        ModifyNodeDialog.this.setVisible(false);
        ModifyNodeDialog.this.dispose();
      }
    });
    panel.add(button);
    getContentPane().add("South", panel);

    pack();
    // Placed next to the mouse event when there is one; otherwise centred over the console.
    if (event != null) {
  	  DialogUtil.positionDialog(event, this);
    } else {
 	  DialogUtil.centerDialog (App.getApp().getConsole(), this);
    }      
  }  
}
