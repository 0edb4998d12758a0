package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A statement with a condition and a body: while, switch, do-while.
 */
public class CondStmt extends StmtNode {
	/** The condition expression. */
	TextNode cond;

	public CondStmt(TextNode start, TextNode condition, TextNode bod) {
		super(start, bod);
		cond = condition;
	}

	public TextNode getCondition() {
		return cond;
	}
}
