package com.ellelia.swing;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Holds TreeModelListeners and passes each fired event to every one of them, in the order they
 * were added.
 */
public class TreeModelSupport
{
	protected Vector listenerVector = new Vector(); // of TreeModelListeners

	/**
	 * Adds a TreeModelListener to the support.
	 * Does not allow duplicates.
	 */
	public void addTreeModelListener(TreeModelListener tml)
	{
		// Null is ignored and a listener already present is not added again, so each listener gets
		// each event once.
		if(tml != null && !listenerVector.contains(tml))
		{
			listenerVector.addElement(tml);
		}
	}
	
	/**
	 * Fires "nodes changed" events to all listeners.
	 */
	public void fireTreeNodesChanged(TreeModelEvent e)
	{
		// Listeners run on the calling thread, in the order they were registered.
		for(Enumeration en = listenerVector.elements(); en.hasMoreElements(); )
		{
			TreeModelListener tml = (TreeModelListener) en.nextElement();
			tml.treeNodesChanged(e);
		}
	}

	/**
	 * Fires "nodes inserted" events to all listeners.
	 */
	public void fireTreeNodesInserted(TreeModelEvent e)
	{
		for(Enumeration en = listenerVector.elements(); en.hasMoreElements(); )
		{
			TreeModelListener tml = (TreeModelListener) en.nextElement();
			tml.treeNodesInserted(e);
		}
	}

	/**
	 * Fires "nodes removed" events to all listeners.
	 */
	public void fireTreeNodesRemoved(TreeModelEvent e)
	{
		for(Enumeration en = listenerVector.elements(); en.hasMoreElements(); )
		{
			TreeModelListener tml = (TreeModelListener) en.nextElement();
			tml.treeNodesRemoved(e);
		}
	}

	/**
	 * Fires "structure changed" events to all listeners.
	 */
	public void fireTreeStructureChanged(TreeModelEvent e)
	{
		for(Enumeration en = listenerVector.elements(); en.hasMoreElements(); )
		{
			TreeModelListener tml = (TreeModelListener) en.nextElement();
			tml.treeStructureChanged(e);
		}
	}

	/**
	 * Removes a TreeModelListener from the support.
	 * @see addTreeModelListener
	 */
	public void removeTreeModelListener(TreeModelListener tml)
	{
		if(tml != null)
		{
			// removeElement drops only the first occurrence. Because adding never creates
			// duplicates, this fully detaches the listener.
			listenerVector.removeElement(tml);
		}
	}
}
