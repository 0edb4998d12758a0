package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A for statement: init, condition and increment expressions, each possibly null, and a body.
 * It is typed 113, apart from the for keyword.
 */
public class ForStmt extends StmtNode {
	TextNode e1, e2, e3;

	public ForStmt(TextNode start, TextNode init, TextNode cond, TextNode incr, TextNode bod) {
		super(start, bod);
		e1 = init;
		e2 = cond;
		e3 = incr;
		type = 113;
	}

	public TextNode getE1() {
		return e1;
	}

	public TextNode getE2() {
		return e2;
	}

	public TextNode getE3() {
		return e3;
	}
}
