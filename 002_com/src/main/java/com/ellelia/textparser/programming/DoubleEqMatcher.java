package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match an operator character alone, doubled or followed by '=':
 * + ++ +=  - -- -=  | || |=  &amp; &amp;&amp; &amp;=
 */
public class DoubleEqMatcher extends TokenMatcher implements ProgrammingConstants {

	/** The language, as in ProgrammingTokenizer. */
	int lang;

	public DoubleEqMatcher(int lang) {
		this.lang = lang;
	}

	public boolean accept(char c) {
		boolean ok = buffer.length() == 0
				|| (buffer.length() == 1 && (c == '=' || c == buffer.charAt(0)));
		if (ok)
			buffer.append(c);
		return ok;
	}

	/**
	 * A lone '&amp;' is typed 55 in C and C++, where it may also take an address, and 25 (bitwise
	 * and) elsewhere.
	 */
	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		char c = buffer.charAt(0);
		int kind = buffer.length() == 1 ? 0 : (buffer.charAt(1) == '=' ? 2 : 1);
		int type;
		switch (c) {
		case '+':
			type = new int[] { 6, 9, 12 }[kind];
			break;
		case '-':
			type = new int[] { 15, 18, 21 }[kind];
			break;
		case '|':
			type = new int[] { 22, 23, 24 }[kind];
			break;
		default:
			type = new int[] { (lang == 0 || lang == 1) ? 55 : 25, 26, 27 }[kind];
			break;
		}
		return new TextNode(buffer, type);
	}
}
