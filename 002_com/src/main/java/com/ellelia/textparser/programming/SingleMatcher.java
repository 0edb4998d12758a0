package com.ellelia.textparser.programming;

import com.ellelia.app.App;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match single characters: , ; ~ ? : ( ) [ ] { }
 */
public class SingleMatcher extends TokenMatcher implements ProgrammingConstants {

	/** 
	 *  Where we are in the parsing. Index only takes the values
	 *  zero or one.
	 */
	int index = 0;

	/** Base class override */
	public boolean accept(char c) {
		// Every token here is exactly one character, so a second call always refuses.
		switch (index) {
		case 0 : 
			index = 1;
			buffer.append(c);
			return true;
			
		case 1 : 
			return false; 
		}
		return false;
	}

	/**
	 * Create a text node.
	 */
	public TextNode create(TextTokenizer toke, State state, int offset) {
		int type = 1;
		// The tokenizer must be a ProgrammingTokenizer, or this cast throws.
		ProgrammingTokenizer tf = (ProgrammingTokenizer) toke;
		switch (buffer.charAt(0)) {
		case ',' : type = 42; break;
		case ';' : type = 43; break;
		case '~' : type = 44; break;
		case '?' : type = 65; break;
		case ':' : type = 62; break;

		// Opening brackets switch the state to the tokenizer's matching object and return its
		// node, skipping the plain reset and the type lookup.
		case '[' :
			state.reset(tf.openBracket);
			return tf.openBracket.create("[");

		case '(' :
			state.reset(tf.openParen);
			return tf.openParen.create("(");

		case '{' : 
			state.reset(tf.openCurly);
			return tf.openCurly.create("{");

		// Closing characters keep type 1 and reach the plain reset without a firewall report.
		case ')' : // Should never be this or the next choices.
		case ']' : 
		case '}' :
			break;
		default :
			App.firewall("Unexpected case in SingleMatcher: " + buffer);
			break;
		}
		state.reset();
		return new TextNode(buffer, type);
	}

	/** Override base class. */
	public void reset() {
		super.reset();
		index = 0;
	}
}
