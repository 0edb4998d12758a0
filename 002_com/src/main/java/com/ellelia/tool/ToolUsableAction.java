package com.ellelia.tool;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * This class is responsible for setting the action name on the
 * menu to the name of the tool, and for hiding the small icon there.
 * ToolActions are shared, so we don't want to 
 * change the action name permanently...just for menu display.
 *
 */
public class ToolUsableAction implements Action {
	private boolean onMenu;
	private Usable item;
	private Action action;
	public ToolUsableAction(Action rep, Usable item, boolean onMenu) {
		this.action = rep;
		this.item = item;
		this.onMenu = onMenu;
	}
	
	public ToolUsableAction(Action rep, Usable item) {
		this(rep, item, false);
	}
	
	public void actionPerformed(ActionEvent e){
		// The item travels in a ToolUsableEvent for the listener to read. The original command
		// string is not carried over.
		action.actionPerformed(new ToolUsableEvent(e.getSource(), item));
	}
	public void addPropertyChangeListener(PropertyChangeListener l){
		action.addPropertyChangeListener(l);
	}
	/**
	 * Menu copies return no small icon and the tool's name as their NAME. The shared action's own
	 * values are never changed, so other holders of it still see theirs.
	 */
	public Object getValue(String key){
		if (onMenu) {
			// Keys are compared by identity, so only the Action constants themselves match here.
			// An equal string built elsewhere falls through to the shared action.
			if (key == Action.SMALL_ICON) {
				return null;
			}
			if (key == Action.NAME && action instanceof ToolAction) {
				return ((ToolAction)action).getTool().getName();
			}
		}
		return action.getValue(key);	
	}
	public boolean isEnabled(){
		return action.isEnabled();
	}
	public void putValue(String key, Object aValue){
		action.putValue(key,aValue);
	}
	public void removePropertyChangeListener(PropertyChangeListener l){
		action.removePropertyChangeListener(l);	
	}
	public void setEnabled(boolean b){
		action.setEnabled(b);
	}
	public String toString() {
		return action.toString();
	}
}
