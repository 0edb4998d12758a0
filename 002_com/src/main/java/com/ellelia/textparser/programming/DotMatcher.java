package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match . (member, type 64), ... (ellipsis, 61), .* (C++ member pointer, 59) and a real number
 * starting with a dot such as .5 (type 5).
 */
public class DotMatcher extends TokenMatcher implements ProgrammingConstants {

	/** The language, as in ProgrammingTokenizer. */
	int lang;

	public DotMatcher(int lang) {
		this.lang = lang;
	}

	public boolean accept(char c) {
		String s = buffer.toString();
		boolean ok;
		if (s.length() == 0)
			ok = true;
		else if (s.equals(".") && c == '*')
			ok = lang == 1;
		else if ((s.equals(".") || s.equals("..")) && c == '.')
			ok = true;
		else
			ok = Character.isDigit(c) && !s.startsWith("..") && !s.equals(".*");
		if (ok)
			buffer.append(c);
		return ok;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		String s = buffer.toString();
		int type;
		if (s.equals("."))
			type = 64;
		else if (s.equals("..."))
			type = 61;
		else if (s.equals(".*"))
			type = 59;
		else if (s.equals(".."))
			return null; // incomplete ellipsis
		else
			type = 5;
		state.reset();
		return new TextNode(buffer, type);
	}
}
