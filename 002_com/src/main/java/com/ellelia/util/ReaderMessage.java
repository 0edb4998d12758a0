/*
 * Message that adds file and line keys to a BasicMessage and answers them from the reader's fields
 * at lookup time, not from values saved when posted.
 */
package com.ellelia.util;

import java.util.Vector;

class ReaderMessage extends BasicMessage {
	SimpleReader reader;

	public ReaderMessage(SimpleReader reader, String s) {
		super(s);
		this.reader = reader;
	}

	public Vector enumerate() {
		Vector v;

		v = super.enumerate();
		v.addElement("file");
		v.addElement("line");
		return v;
	}

	public boolean isVolatile() { return true; }

	public Object lookup(String what) {
		if ("line".equals(what))
			return Integer.toString(this.reader.line);
		if ("file".equals(what))
			return this.reader.currentFile;
		return super.lookup(what);
	}
}
