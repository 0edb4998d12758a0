package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;

/**
 * Match . (member, type 64), ... (ellipsis, 61), .* (C++ member pointer, 59) and a real number
 * starting with a dot such as .5 or .5e3 (type 5), which NumberMatcher scans.
 */
public class DotMatcher extends NumberMatcher {

	/** The language, as in ProgrammingTokenizer. */
	int lang;

	public DotMatcher(int lang) {
		this.lang = lang;
	}

	public boolean accept(char c) {
		String s = buffer.toString();
		boolean ok;
		if (s.equals(".") && c == '*')
			ok = lang == 1;
		else if ((s.equals(".") || s.equals("..")) && c == '.')
			ok = true;
		else if (s.equals(".") && !Character.isDigit(c) || s.startsWith("..") || s.equals(".*"))
			ok = false;
		else
			return super.accept(c);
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
			return super.create(toke, state, offset);
		state.reset();
		return new TextNode(buffer, type);
	}
}
