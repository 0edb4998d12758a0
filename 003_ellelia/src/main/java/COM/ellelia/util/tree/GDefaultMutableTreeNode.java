package COM.ellelia.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree specific default mutable tree node.
 * <p>
 * Delegates leaf checks and labels to the user object when it is a
 * <code>TreeObject</code>, and provides access to super.isLeaf().
 */
class GDefaultMutableTreeNode extends DefaultMutableTreeNode {

    /**
     * Constructor.
     * @param userObject the <code>Object</code> that is the user object
     */
    GDefaultMutableTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * Returns whether this node is a leaf. If the user object is a
     * <code>TreeObject</code>, its <code>isLeaf()</code> method is used instead of the super's.
     * @return <code>true</code> if this node is a leaf node; <code>false</code> otherwise
     */
    public boolean
    isLeaf() {
        Object uo = getUserObject();
        if ( !(uo instanceof TreeObject) ) {
            // Only TreeObject user objects override the default rule. Any other user object,
            // including null, falls back to the child count.
            return super.isLeaf();
        } else {
            return ((TreeObject)uo).isLeaf();
        }
    }


    /**
     * Returns explicitly the result of the super.isLeaf() bypassing the user object's <code>isLeaf()</code> method.
     * @return <code>true</code> if this node is a leaf node; <code>false</code> otherwise
     */
    boolean
    superIsLeaf() {
        // This returns the child-count answer even when the TreeObject reports something
        // different.
        return super.isLeaf();
    }


    /**
     * Gets the string to be used to label this node.
     * @return a <code>String</code> giving the node label
     */
    public String
    toString() {
        Object uo = getUserObject();
        if ( !(uo instanceof TreeObject) ) {
            // A node without a TreeObject is labelled by DefaultMutableTreeNode, using its user
            // object's own string.
            return super.toString();
        } else {
            return ((TreeObject)uo).getNodeString();
        }
    }

}
