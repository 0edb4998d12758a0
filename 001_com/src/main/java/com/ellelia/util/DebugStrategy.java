/*
 * MessageStrategy that prints each field of a posted Message on its own line to a given
 * PrintStream, using enumerate for the field names and lookup for the values.
 */
package com.ellelia.util;

import java.io.PrintStream;
import java.util.Vector;

public class DebugStrategy implements MessageStrategy {
	private PrintStream 			out;

public DebugStrategy(PrintStream out) {
	this.out = out;
}
protected void finalize() {
	out = null;
}
public void post(Message m) {
	Vector fields = m.enumerate();

	for (int i=0; i < fields.size(); i++) {
		String field = (String)fields.elementAt(i);
		Object value = m.lookup(field);
		// Null values show as [null], and non-String values add their class, for example count=3
		// (class java.lang.Integer).
		if (value == null) {
			out.println(field + "=[null]");
		} else if (value instanceof String) {
			out.println(field + "=" + value);
		} else {
			out.println(field + "=" + value + " (" + value.getClass() + ")");
		}
	}
}
}
