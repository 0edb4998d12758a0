/*
 * Message that adds a "popup" entry holding the priority number to a BasicMessage, both in the
 * name list from enumerate and in lookup by name.
 */
package com.ellelia.app;

import com.ellelia.util.BasicMessage;

import java.util.Vector;

class PopupMessage extends BasicMessage {
	Object popupValue;

	public PopupMessage(String m, int priorityIsPopup) {
		super(m);
		popupValue = new Integer(priorityIsPopup);
	}

	public Vector enumerate() {
		final String popupName = "popup";
		Vector v = super.enumerate();
		v.addElement(popupName);
		return v;
	}

	public Object lookup(String name) {
		final String popupKey = "popup";
		if(name.equals(popupKey)) return popupValue;
		return super.lookup(name);
	}
}
