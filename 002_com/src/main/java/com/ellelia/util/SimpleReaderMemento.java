/*
 * Snapshot of SimpleReader's five counters for getState and setState; the stream and the
 * pushed-back char are not saved, so restoring rewinds no input.
 */
package com.ellelia.util;

public class SimpleReaderMemento {
	int offset, curr, line, currLineOffset, start;

	SimpleReaderMemento(SimpleReader reader) {
		this.offset = reader.offset;
		this.curr = reader.curr;
		this.line = reader.line;
		this.currLineOffset = reader.currLineOffset;
		this.start = reader.start;
	}

	void apply( SimpleReader reader ) {
		reader.offset = this.offset;
		reader.curr = this.curr;
		reader.line = this.line;
		reader.currLineOffset = this.currLineOffset;
		reader.start = this.start;
	}
}
