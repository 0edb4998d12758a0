package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * An if statement: the body is the then part; the else part may be null.
 */
public class IfStmt extends CondStmt {
	/** The else part. */
	TextNode elsePart;

	public IfStmt(TextNode start, TextNode condition, TextNode thenPart, TextNode elsePart) {
		super(start, condition, thenPart);
		this.elsePart = elsePart;
	}

	public TextNode getThen() {
		return body;
	}

	public TextNode getElse() {
		return elsePart;
	}
}
