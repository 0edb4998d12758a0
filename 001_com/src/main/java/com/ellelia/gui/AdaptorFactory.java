/*
 * Turns any input object into a DefaultMutableTreeNode for display in a tree.
 */
package com.ellelia.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public interface AdaptorFactory {
    public DefaultMutableTreeNode create(Object input);
}
