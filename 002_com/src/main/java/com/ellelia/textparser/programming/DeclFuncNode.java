package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A function declaration or definition: return type tokens, name, parameter declarations, the
 * trailing const if any ("back type"), and for a definition the body statements.
 */
public class DeclFuncNode extends DeclNode {
	DeclNode params;
	TextNode backType;
	TextNode body = null;
	boolean implementation;

	public DeclFuncNode(TextNode returnType, TextNode name, DeclNode parameters, TextNode back,
			boolean isImpl) {
		super(name, returnType, null);
		params = parameters;
		backType = back;
		implementation = isImpl;
	}

	public DeclNode getParams() {
		return params;
	}

	public TextNode getBackType() {
		return backType;
	}

	public TextNode getBody() {
		return body;
	}

	public void setBody(TextNode b) {
		body = b;
	}

	public boolean isImplementation() {
		return implementation;
	}

	public void setImplementation(boolean flag) {
		implementation = flag;
	}
}
