package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match character literals in single quotes, such as 'a' or '\n' (type 3). The text keeps the
 * quotes and escapes as written.
 */
public class CharMatcher extends TokenMatcher implements ProgrammingConstants {

	/** 0 start, 1 inside, 2 after a backslash, 3 closed. */
	int index = 0;

	public boolean accept(char c) {
		switch (index) {
		case 0:
			index = 1;
			break;
		case 1:
			if (c == '\'')
				index = 3;
			else if (c == '\\')
				index = 2;
			else if (c == '\n')
				return false;
			break;
		case 2:
			index = 1;
			break;
		default:
			return false;
		}
		buffer.append(c);
		return true;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		if (index != 3)
			return null; // not closed
		state.reset();
		return new TextNode(buffer, 3);
	}

	public void reset() {
		super.reset();
		index = 0;
	}
}
