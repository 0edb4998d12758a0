package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;

/**
 * Match the C and C++ minus family: - (15), -- (18) and -= (21) as DoubleEqMatcher does, and
 * -&gt; (57), -&gt;* (58).
 */
public class MinusMatcher extends DoubleEqMatcher {

	/** C and C++ only; the language matters to DoubleEqMatcher for '&amp;' alone. */
	public MinusMatcher() {
		super(1);
	}

	public boolean accept(char c) {
		String s = buffer.toString();
		if (s.equals("-") && c == '>' || s.equals("->") && c == '*') {
			buffer.append(c);
			return true;
		}
		return super.accept(c);
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		String s = buffer.toString();
		if (!s.startsWith("->"))
			return super.create(toke, state, offset);
		state.reset();
		return new TextNode(buffer, s.equals("->") ? 57 : 58);
	}
}
