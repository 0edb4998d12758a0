package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;

/**
* 
* Used by ActiveTree, implemented by ActiveMutableTreeNode.
* Lets a tree node react when the tree activates, selects
* or requests a popup for it.
* 
* @see ActiveTree
* @see ActiveMutableTreeNode
*/
public interface ActiveNode {
    
    /**
     *  Tell the node that it is activated.
     */
    void doActivate();

    /**
     *  Display the popup menu for the node.
     *  @param mouseEvent The MouseEvent.
     */
    void doPopup(Component source, MouseEvent mouseEvent);

    /**
     *  Tell the node that it is selected.
     *  @param selectionEvent The TreeSelectionEvent.
     */
    void doSelect(TreeSelectionEvent selectionEvent);
}
