/*
 * Contract exception node that appends one extra child, the node for the already-executing thread,
 * after the children inherited from its parent class.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.SourceViewer;
import COM.ellelia.util.tree.TreeObject;

import jcontract.ConcurrencyException;
import jcontract.ContractException;

class ConcurrencyExceptionN extends ContractExceptionN {

	private int childCount;

	private AlreadyExecutingThreadN alreadyExecutingThreadNode;

	ConcurrencyExceptionN(ConcurrencyException ex, SourceViewer sourceViewer){
		super(ex, sourceViewer);
		ContractException alreadyExecutingThread = ex.getAlreadyExecutingThread();
		alreadyExecutingThreadNode = new AlreadyExecutingThreadN(alreadyExecutingThread, sourceViewer);
		childCount = super.getChildCount() + 1;
	}

	public int getChildCount(){
		return childCount;
	}

	/**
	 * With two inherited children, childCount is 3: indices 0 and 1 go to the parent class, and
	 * index 2 or any higher index returns the thread node.
	 */
	public TreeObject getChildAt(int index){
		if (index < childCount - 1){
			return super.getChildAt(index);
		}
		return alreadyExecutingThreadNode;
	}
}
