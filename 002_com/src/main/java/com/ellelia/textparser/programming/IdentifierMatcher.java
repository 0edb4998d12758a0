package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match identifiers and keywords: a letter or underscore (or '$' in all but Python), then letters,
 * digits and underscores (and '$'). Keywords get their type from the tokenizer.
 */
public class IdentifierMatcher extends TokenMatcher implements ProgrammingConstants {

	/** The language, as in ProgrammingTokenizer. */
	int lang;

	public IdentifierMatcher(int lang) {
		this.lang = lang;
	}

	public boolean accept(char c) {
		if (Character.isLetterOrDigit(c) || c == '_' || (c == '$' && lang != 4)) {
			buffer.append(c);
			return true;
		}
		return false;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		int type = ((ProgrammingTokenizer) toke).lookupIdentifier(buffer.toString());
		return new TextNode(buffer, type);
	}
}
