package com.ellelia.textparser.programming;

import com.ellelia.app.App;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match divide, divide assign, or comment.
 */
public class SlashMatcher extends TokenMatcher implements ProgrammingConstants {

	/**
	 * Where we are in the parsing
	 */
	int index = 0;

	public boolean accept(char c) {
		// States: 0 start, 1 after '/', 2 inside a block comment, 3 after a '*' inside it, 4
		// inside a line comment, 9 block comment closed, 10 after "/=".
		switch (index) {
		case 0 : 
			index = 1;
			break;

		case 1 : 
			switch (c) {
			case '*':
				index = 2;
				buffer.append(c);
				return true;

			case '/':
				index = 4;
				buffer.append(c);
				return true;

			case '=':
				index = 10;
				buffer.append(c);
				return true;
			default : 
				return false;
			}

		case 2 : // Inside a slash star comment.
			if (c == '*') {
				index = 3;
			}
			break;

		case 3 : // Slash star comment might be ending.
			if (c == '/') {
				index = 9;
				break; // We have our end of comment.
			} else if (c == '*') {
				break; // Stay in the state where the comment might be ending.
			}
			index = 2; // Go back to the state for inside a comment.
			break;

		// The newline is left unread, so it stays out of the comment and the tokenizer can return
		// it as a line end.
		case 4 : // Inside a double slash comment.
			if (c == '\n') {
				return false;
			}
			break;
		default :
			return false;
		}

		buffer.append(c);
		return true;

	}

	/**
	 * Index 1 is a divide, index 10 a divide assign, anything else
	 * a complete comment.
	 */
	public TextNode create(TextTokenizer toke, State state, int offset) {
		// A block comment still open at end of input gives null, which the tokenizer reports as an
		// incomplete token.
		switch (index) {
			case 2 :
				return null; // Incomplete pattern.
			case 3 :
				return null; // Incomplete pattern.			
		}
		state.reset();
		int type = 1;
		// Indexes 4 and 9, a line comment and a closed block comment, both map to 60.
		if (index == 1) type = 32;
		else if (index == 10) type = 33;
		else type = 60;
		if (type == 1) {
			App.firewall("Unexpected case in SlashMatcher: " + buffer);
		}
		return new TextNode(buffer, type);
	}

	public void reset() {
		super.reset();
		index = 0;
	}

}
