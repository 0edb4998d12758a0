package com.ellelia.textparser.simple;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

/** An empty token on a line end. */
public class EndOfLine extends TextNode {

    /** Construct with a text line node. */
    public EndOfLine(LineNode start) {
        // Type -1 is shared with ErrorNode, so the type alone does not tell the two apart.
        super("", -1); // End of line tokens are strings with nothing in them.
        startLine = start;
    }
}
