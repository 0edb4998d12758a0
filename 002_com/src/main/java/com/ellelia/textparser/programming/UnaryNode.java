package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A version of a text node that allows for operands, which makes a
 * parse node into a tree, rather than a list.
 */
public class UnaryNode extends TextNode {
    /**
     * The operand is a node.
     */
     TextNode operand;
	
	/**
	 * Construct with a message node and an operand node.
	 */
	public UnaryNode(TextNode start, TextNode oper) {
		// The start node gives this node its own token, and oper is its single child.
		super(start);
		operand = oper;
    }

	/** Return the operand. */
	public TextNode getOperand() {
		return operand;
	}
}
