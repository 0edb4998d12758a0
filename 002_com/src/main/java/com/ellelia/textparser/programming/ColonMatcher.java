/*
 * Matches one colon or two in a row as a single token, typed by how many it took.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match : (type 62) and the C++ scope operator :: (type 63).
 */
public class ColonMatcher extends TokenMatcher implements ProgrammingConstants {

	public boolean accept(char c) {
		// A third colon is refused, so the token never grows past "::".
		if (buffer.length() < 2 && c == ':') {
			buffer.append(c);
			return true;
		}
		return false;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		// The length decides the type: ":" gives 62, "::" gives 63.
		return new TextNode(buffer, buffer.length() == 2 ? 63 : 62);
	}
}
