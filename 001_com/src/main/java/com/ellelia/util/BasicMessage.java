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
	// == compares references, so only a field name that is the same String object as the literal
	// matches, such as the one enumerate adds. Other names, including inherited fields, give null.
	if (field == "body") return body;
	return null;
}
}
