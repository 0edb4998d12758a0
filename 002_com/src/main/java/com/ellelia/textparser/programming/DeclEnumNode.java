package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * An enum declaration (type 134): its tag and the chain of constants and values.
 */
public class DeclEnumNode extends DeclNode {
	TextNode body;

	public DeclEnumNode(TextNode name, TextNode constants) {
		super(name, null, null);
		body = constants;
		type = 134;
	}

	public TextNode getBody() {
		return body;
	}
}
