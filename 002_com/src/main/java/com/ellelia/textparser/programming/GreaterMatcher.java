package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match: &lt; &lt;= &lt;&lt; &lt;&lt;= &gt; &gt;= &gt;&gt; &gt;&gt;= and, in Java and JavaScript,
 * &gt;&gt;&gt; &gt;&gt;&gt;=
 */
public class GreaterMatcher extends TokenMatcher implements ProgrammingConstants {

	/** The language, as in ProgrammingTokenizer. */
	int lang;

	public GreaterMatcher(int lang) {
		this.lang = lang;
	}

	public boolean accept(char c) {
		String s = buffer.toString();
		boolean ok;
		if (s.length() == 0)
			ok = true;
		else if (s.endsWith("="))
			ok = false;
		else if (c == '=')
			ok = true;
		else if (c == s.charAt(0))
			// a second sign doubles it; a third is only ">>>" in Java and JavaScript
			ok = s.length() == 1 || (s.equals(">>") && (lang == 2 || lang == 3));
		else
			ok = false;
		if (ok)
			buffer.append(c);
		return ok;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		String s = buffer.toString();
		int type;
		if (s.equals("<")) type = 47;
		else if (s.equals("<=")) type = 48;
		else if (s.equals("<<")) type = 49;
		else if (s.equals("<<=")) type = 51;
		else if (s.equals(">")) type = 45;
		else if (s.equals(">=")) type = 46;
		else if (s.equals(">>")) type = 50;
		else if (s.equals(">>=")) type = 52;
		else if (s.equals(">>>")) type = 53;
		else type = 54;
		return new TextNode(buffer, type);
	}
}
