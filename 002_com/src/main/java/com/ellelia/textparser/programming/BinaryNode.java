package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * An operator with a left and a right operand. The node takes the operator's text and type.
 */
public class BinaryNode extends TextNode {
	/** Left operand. */
	TextNode lhs;

	/** Right operand. */
	TextNode rhs;

	/** Construct with the left operand, the operator node and the right operand. */
	public BinaryNode(TextNode left, TextNode op, TextNode right) {
		super(op);
		lhs = left;
		rhs = right;
	}

	public TextNode getLHS() {
		return lhs;
	}

	public TextNode getRHS() {
		return rhs;
	}
}
