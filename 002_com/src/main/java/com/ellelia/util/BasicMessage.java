package com.ellelia.util;

import java.util.Vector;

/**
 * This class represents a basic message.
 * Its only key is "body".
 *
 */
public class BasicMessage extends Message {
	protected String body;
	static final String nlBody = "body";
public BasicMessage(String bodyIn){
	super();
	body = bodyIn;
}
public Vector enumerate(){
	Vector list = super.enumerate();
	list.addElement(nlBody);
	return list;
}
public boolean isVolatile(){
	return false;
}
/**
 * Only the body key is answered. Every other key returns null without asking the superclass.
 */
public Object lookup(String key){
	if (key.equals(nlBody)){
		return body;
	}
	return null;
}
}
