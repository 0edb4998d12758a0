package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match numbers: integers (type 4) in decimal, octal or hexadecimal, and reals (type 5) with a
 * fraction or an exponent. Suffix letters (u, l, f, d) are kept in the text.
 */
public class NumberMatcher extends TokenMatcher implements ProgrammingConstants {

	/** Set once a '.' or an exponent makes the number real. */
	boolean real = false;

	/** Set after "0x". */
	boolean hex = false;

	public boolean accept(char c) {
		int len = buffer.length();
		char last = len > 0 ? buffer.charAt(len - 1) : 0;
		boolean ok;
		if (Character.isDigit(c)) {
			ok = true;
		} else if ((c == 'x' || c == 'X') && len == 1 && last == '0') {
			ok = hex = true;
		} else if (hex) {
			ok = Character.digit(c, 16) >= 0 || "uUlL".indexOf(c) >= 0;
		} else if (c == '.') {
			ok = !real;
			real = true;
		} else if (c == 'e' || c == 'E') {
			ok = real = true;
		} else if ((c == '+' || c == '-') && (last == 'e' || last == 'E')) {
			ok = true;
		} else {
			ok = "uUlLfFdD".indexOf(c) >= 0;
		}
		if (ok)
			buffer.append(c);
		return ok;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		state.reset();
		return new TextNode(buffer, real ? 5 : 4);
	}

	public void reset() {
		super.reset();
		real = false;
		hex = false;
	}
}
