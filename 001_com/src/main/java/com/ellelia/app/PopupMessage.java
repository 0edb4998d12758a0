/*
 * Extends BasicMessage with its delay, stored as an Integer under the name "popup". The name is
 * added to enumerate's list and answered by lookup, while every other name is left to
 * BasicMessage.
 */
package com.ellelia.app;

import com.ellelia.util.BasicMessage;

import java.util.Vector;

class PopupMessage extends BasicMessage {
	Object popupValue;
	
	public PopupMessage(String message, int delay) {
		super(message);
		popupValue = new Integer(delay);
	}
	
	public Vector enumerate() {
		Vector retval = super.enumerate();
		retval.addElement("popup");
		return retval;
	}
	
	public Object lookup(String name) {
		Object result;
		if ("popup".equals(name)) {
			result = popupValue;
		} else {
			result = super.lookup(name);
		}
		
		return result;
	}
	
}
