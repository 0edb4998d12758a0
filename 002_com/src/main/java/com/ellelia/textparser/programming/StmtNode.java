package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A statement has two parts.
 */
public class StmtNode extends TextNode {
	/** The body of the statement. */
	TextNode body;

	/** Create with a message and a body. */
	public StmtNode(TextNode start, TextNode bod) {
		// Any next link set by super(start) is cleared below; the following nodes are reached
		// through body.
		super(start);
		body = bod;
		next = null; // next is in body
	}

	/** Return body. */
	public TextNode getBody() {
		return body;
	}
}
