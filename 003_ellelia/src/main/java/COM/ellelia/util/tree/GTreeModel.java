/*
 * A tree model that lets the TreeObject behind an edited node decide whether the edit is stored.
 * setTree must run before any edit, as GTree's constructor ensures.
 */
package COM.ellelia.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class GTreeModel extends DefaultTreeModel
{

  private GTree _tree;

  GTreeModel( DefaultMutableTreeNode root )
  {
    super( root );
  }

  public void valueForPathChanged( TreePath path, Object newValue )
  {
    TreeObject tob = _tree.getTreeObject( path );
    // The edit is committed when no TreeObject is found or when the node's valueForPathChanged
    // returns true.
    if ( tob == null || tob.valueForPathChanged( newValue )){
      super.valueForPathChanged( path, newValue );
    }
  }

  final GTree getGTree()
  {
    return _tree;
  }

  final void setTree( GTree tree )
  {
    _tree = tree;
  }
}
