/*
 * Message carrying one text body, adding "body" to the field names from Message.enumerate and
 * returning the body from lookup.
 */
package com.ellelia.util;

import java.util.Vector;

public class BasicMessage extends Message {

	protected String body;

public BasicMessage(String body) {
	this.body = body;
}
public Vector enumerate() {
	Vector retval = super.enumerate();
	retval.addElement("body");
	return retval;
}
/**
 * @return boolean -- false
 */
public boolean isVolatile() {
	return false;
}
public Object lookup(String field) {
	// Any field name with the text "body" matches, such as the one enumerate adds.
	// Other names, including inherited fields, give null.
	if ("body".equals(field)) return body;
	return null;
}
}
