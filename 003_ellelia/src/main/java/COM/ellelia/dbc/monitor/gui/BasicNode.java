/*
 * Tree leaf whose displayed name is its label, followed by a counter when withCounter is set, so
 * the label "Calls " with counter 3 shows "Calls 3". The setters recompute the name and call
 * nodeChanged only when the text really differs, which avoids redundant tree refreshes.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.tree.TreeObjectLeaf;

class BasicNode extends TreeObjectLeaf {

	private int counter;

	private boolean withCounter;

	private String label;

	private String _name;

	BasicNode(String label){
		this(label, false);
	}

	BasicNode(String label,boolean withCounter){
		this.label = label;
		this.withCounter = withCounter;
		counter = 0;
		if (this.withCounter){
			_name = this.label + counter;
		}
		else{
			_name = this.label;
		}
	}

	public void setCounter(int newCounter){
		if (counter == newCounter){
			return;
		}
		counter = newCounter;
		updateName();
	}

	public void setLabel(String newLabel){
		label = newLabel;
		updateName();
	}

	public void updateName(){
		String newName;
		if (withCounter){
			newName = label + counter;
		}
		else{
			newName = label;
		}
		if (_name.equals(newName)){
			return;
		}
		_name = newName;
		nodeChanged();
	}

	/**
	 * Overrides the shown name directly; a later setLabel, or a setCounter with a different value,
	 * recomputes the name from the label and counter.
	 */
	public void updateName(String newName){
		if (_name.equals(newName)){
			return;
		}
		_name = newName;
		nodeChanged();
	}

	public String toString(){
		return _name;
	}
}
