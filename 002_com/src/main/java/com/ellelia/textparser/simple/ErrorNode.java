package com.ellelia.textparser.simple;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

/** A node whose content is an error message. */
public class ErrorNode extends TextNode {

	/** Construct with an undetermined end. */
	public ErrorNode(LineNode start, String mess) {
		// The message becomes the node's text, and start is the line where tokenizing failed.
		super(mess, -1);
		startLine = start;
	}
}
