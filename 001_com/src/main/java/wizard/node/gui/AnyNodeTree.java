/*
 * Builds a Swing tree of a node dictionary filtered by a language selection, with the dictionary
 * itself as the root object. Each entry is wrapped in an AnyNodeAdaptor so it gets the Create Rule
 * popup. Several separate nodes can be selected at once, in the form
 * NodeComponent.setTypes(TreePath[]) accepts.
 */
package wizard.node.gui;

import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.AdaptorFactory;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import wizard.node.NodeDictionary;
import wizard.node.Selection;

public class AnyNodeTree extends ActiveTree {
  /** The program the dictionary views' popups act on (NodeAdaptor). */
  public wizard.node.DictionaryManager manager;

  public AnyNodeTree(DefaultMutableTreeNode root) {
    super(root, false);
  }

  static public JTree create(NodeDictionary dict, Selection ls) {
    DefaultMutableTreeNode root = new DictionaryNode(dict);
    dict.create(root, ls, 100, new AdaptorFactory() {
      public DefaultMutableTreeNode create(Object userObject) {
        return new AnyNodeAdaptor(userObject);
      }
    });

    // The root holds the dictionary, not an AnyNode, so consumers of selected paths must skip it
    // by type.
    AnyNodeTree tree = new AnyNodeTree(root);
    tree.manager = wizard.app.WizardApp.getWizardApp();
    tree.getSelectionModel().setSelectionMode(
      TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    return tree;
  }

}
