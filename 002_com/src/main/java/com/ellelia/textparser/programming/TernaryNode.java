package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * The ternary is a condition expression followed by two choices. The first
 * choice is TRUE and the second is FALSE.
 */
public class TernaryNode extends TextNode {
	/** Condition to test */
	TextNode cond;
	
	/** Case on success */
	TextNode trueCase;
	
	/** Case on failure */
	TextNode falseCase;
	
	/** Create with context. */
	public TernaryNode(TextNode start, TextNode guiltyCond,
					TextNode guiltyChoice, TextNode condChoice) {
		// The argument order is condition, true case, false case, whatever the parameter names
		// suggest.
		super(start);
		cond = guiltyCond;
		trueCase = guiltyChoice;
		falseCase = condChoice;
	}
	
	public TextNode getCondition() {
		return cond;
	}
	
	public TextNode getFalseChoice() {
		return falseCase;
	}
	
	public TextNode getTrueChoice() {
		return trueCase;
	}
}
