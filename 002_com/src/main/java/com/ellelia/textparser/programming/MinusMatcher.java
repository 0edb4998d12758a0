package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match the C and C++ minus family: - (15), -- (18), -= (21), -&gt; (57), -&gt;* (58).
 */
public class MinusMatcher extends TokenMatcher implements ProgrammingConstants {

	public boolean accept(char c) {
		String s = buffer.toString();
		boolean ok;
		if (s.length() == 0)
			ok = true;
		else if (s.length() == 1)
			ok = c == '-' || c == '=' || c == '>';
		else
			ok = s.equals("->") && c == '*';
		if (ok)
			buffer.append(c);
		return ok;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		String s = buffer.toString();
		int type;
		if (s.equals("-")) type = 15;
		else if (s.equals("--")) type = 18;
		else if (s.equals("-=")) type = 21;
		else if (s.equals("->")) type = 57;
		else type = 58;
		return new TextNode(buffer, type);
	}
}
