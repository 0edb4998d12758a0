/*
 * Tree node that wraps a contract exception and is labelled with the exception's top-line message,
 * read once when the node is built.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.SourceViewer;
import COM.ellelia.util.tree.URuntimeExceptionN;

import jcontract.ContractException;

class ContractExceptionN extends URuntimeExceptionN {

	private String topLineMessage;

	ContractExceptionN(ContractException ex, SourceViewer sourceViewer){
		super(ex, sourceViewer);
		setExplicitErrorMessage("");
		topLineMessage = ex.getTopLineMessage();
	}

	public String toString(){
		return topLineMessage;
	}
}
