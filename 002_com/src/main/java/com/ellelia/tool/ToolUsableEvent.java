package com.ellelia.tool;

import java.awt.event.ActionEvent;

/**
 * This class overrides the default <code>ActionEvent</code> with 
 * a reference to the <code>Usable</code> object that should be 
 * used in the actionPerformed method of <code>ActionListener</code>.
 *
 */
public class ToolUsableEvent extends ActionEvent {
	protected Usable item;
	
	public ToolUsableEvent(Object source, Usable item) {
		// The command string is always empty, so listeners reach the target through getItem
		// instead.
		super(source, ActionEvent.ACTION_PERFORMED, "");
		this.item = item;
	}
	
	public Usable getItem() {
		return item;
	}
}
