package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A declared name (type 112) with its type tokens (type names, modifiers, pointer and array
 * marks, in source order) and its initializer expression, either of which may be null.
 */
public class DeclNode extends TextNode {
	/** The chain of type tokens. */
	TextNode types;

	/** The initializer. */
	TextNode init;

	/** Construct with the name node (may be null), the type tokens and the initializer. */
	public DeclNode(TextNode name, TextNode typeTokens, TextNode initializer) {
		super(name == null ? null : name.toString(), 112);
		types = typeTokens;
		init = initializer;
	}

	/** The declared name, or null. */
	public String getName() {
		return value;
	}

	public TextNode getTypes() {
		return types;
	}

	public TextNode getInit() {
		return init;
	}
}
