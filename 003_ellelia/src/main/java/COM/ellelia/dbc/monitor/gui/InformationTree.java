/*
 * Named top-level node that keeps its own list of added elements alongside its tree children, so
 * the children can be rebuilt after the node is hidden and shown again. setVisible(true) asks the
 * panel to reinsert the node at its slot and then refills the children from the list.
 * setVisible(false) only calls deleteMe and leaves the list intact.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.tree.TreeObject;
import COM.ellelia.util.tree.TreeObjectVector;

import java.util.Vector;

public class InformationTree extends TreeObjectVector {

	private Vector elements;

	private String _name;

	private boolean _multiplicity;

	private InformationPanel panel;

	public InformationTree(String name, InformationPanel panel){
		this(name, true, panel);
	}

	public InformationTree(String name, boolean multiplicity, InformationPanel panel){
		super();
		this.panel = panel;
		_name = name;
		_multiplicity = multiplicity;
		elements = new Vector();
	}

	public final String toString(){
		return _name;
	}

	public int getMultiplicity(){
		return getChildCount();
	}

	protected boolean useBoldface(){
		return true;
	}

	protected boolean showMultiplicity(){
		return _multiplicity;
	}

	protected boolean deriveErrorFlagFromChilds(){
		return false;
	}

	public void setVisible(boolean visible){
		if (visible){
			panel.addChild(this);
			reconstructTree();
		}
		else{// invisible
			deleteMe();
		}
	}

	public void addElement(TreeObject o){
		addChild(o);
		elements.add(o);
	}

	/**
	 * The children are rebuilt from the element list in the order the elements were first added.
	 */
	public void reconstructTree(){
		deleteAllChilds();
		int size = elements.size();
		for (int i = 0; i < size; ++i){
			addChild((TreeObject)elements.elementAt(i));
		}
	}

	/**
	 * Unlike hiding, a reset also discards the element list, so a later reconstructTree restores
	 * nothing.
	 */
	protected void resetInformationTree(){
		deleteAllChilds();
		elements = new Vector();
	}
}
