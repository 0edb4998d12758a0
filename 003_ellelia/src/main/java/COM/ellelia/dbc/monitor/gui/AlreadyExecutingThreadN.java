/*
 * Tree node for the contract exception of the thread that was already executing, labelled with
 * that thread's name in double quotes.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.SourceViewer;
import COM.ellelia.util.tree.URuntimeExceptionN;

import jcontract.ContractException;

class AlreadyExecutingThreadN extends URuntimeExceptionN{

	private ContractException exception;

	AlreadyExecutingThreadN(ContractException ex, SourceViewer sourceViewer){
		super(ex, sourceViewer);
		exception = ex;
	}

	public String toString(){
		return  "Already executing in thread \"" + exception.getThreadName () + '"';
	}
}
