package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;

/**
 * Match character literals in single quotes, such as 'a' or '\n' (type 3): a StringMatcher for
 * the single quote that refuses a newline inside. The text keeps the quotes and escapes as written.
 */
public class CharMatcher extends StringMatcher {

	public CharMatcher() {
		super('\'');
	}

	public boolean accept(char c) {
		if (index == 1 && c == '\n')
			return false;
		return super.accept(c);
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		TextNode node = super.create(toke, state, offset);
		if (node != null)
			node.setType(3);
		return node;
	}
}
