package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * A string matcher. Matches quoted strings, using the backslash
 * character as a general escape character.
 */
public class StringMatcher extends TokenMatcher implements ProgrammingConstants {

	/** What we are looking for */
	int quote;

	/** Where we are in the parsing */
	int index = 0;

	/**
	 * Construct matching to look for quote chars. The default here
	 * is an unescaped double quote as the terminating string.
	 */
	public StringMatcher() {
		this(34);
	}

	/** Construct with the given string delimiter. */
	public StringMatcher(int quoteChar) {
		quote = quoteChar;
	}

	/** 
	 * Base class override. Matches the given character and
	 * changes state. 
	 */
	public boolean accept(char c) {
		// The opening character is taken without comparing it to quote; only the closing one must
		// equal quote.
		switch (index) {
		    case 0 : 
			    index = 1;
			    break;
			    
			case 1 : 
			    if (c == quote) { // Closing quote is here.
				    index = 3;
				    break;
			    } else if (c == '\\') // Escape character is here.
				    index = 2;
			    break;
			    
			case 2 : 
			    index = 1;
			    break; // Cancels the escape.
			    
		    // Index 3 refuses everything, so the token ends right after the closing quote.
		    default : 
                return false;
		}
		buffer.append(c);
		return true;
	}

	public TextNode create(TextTokenizer toke, State state, int offset) {
		// States 1 and 2 never refuse, so an unclosed string runs to end of input, newlines
		// included, and ends here as null.
		if (index != 3) return null; // error - not complete.
		state.reset();
		// The text keeps both quotes and every escape backslash as written.
		return new TextNode(buffer, 2);
	}

	/** Base class override. */
	public void reset() {
		super.reset();
		index = 0;
	}
}
