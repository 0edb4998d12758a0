package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.tree.TreeObject;

/**
 * Tree listing the specification errors reported to the monitor.
 */
public class SpecificationErrorsTree extends InformationTree	{

	/**
	 * @param informationPanel The panel that contains in which this tree will be shown.
	 */
	SpecificationErrorsTree( InformationPanel informationPanel ) {
		super("Specification Errors", informationPanel);
	}

	/**
	 * Both methods lock the tree, so a reset can't interleave with adding an error.
	 */
	public synchronized void reset() {
		resetInformationTree();
	}

	/**
	 * Posts a specification error
	 * to the SpecificationErrorsTree.
	 */
	public synchronized void updateInformation(TreeObject o) {
		// Each posted error is added as a new element. Only reset removes them.
		addElement(o);
	}
}
