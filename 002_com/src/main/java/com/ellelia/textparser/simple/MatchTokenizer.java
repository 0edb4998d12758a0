package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;

import java.io.IOException;

/**
 * A tokenizer that only knows how to make tokens.
 */
public class MatchTokenizer extends SimpleTextTokenizer {
	/**
	 * One matcher for each character.
	 */
	protected TokenMatcher[] matchers = new TokenMatcher[128];

	/**
	 * Construct with a text parser
	 */
	public MatchTokenizer(SimpleTextParser tp) {
		super(tp);
		for (int k = 0; k < matchers.length; k++) matchers[k] = null;
	}
	
	/**
	 * Return the token matcher associated with a character.
	 */
	public TokenMatcher getTokenMatcher(char c) {
		// Characters at 128 and above have no matcher and give null, which nextToken reports as
		// unrecognized.
		if((c >= 0) && (c < matchers.length)){
			return matchers[c];
		}
        return null;
	}



	/**
	 * Return the next token for the tokenizer.
	 */
	public TextNode nextToken(State state)
			throws IOException, TextParserException {
		int c = nextChar();
		if (c < 0) return null;
		if (Character.isWhitespace((char) c)) {
			if (useWhitespace) { // for recreating the original file 
				if (handleLines) {
					if (c == '\n') {
						return new EndOfLine(parser.getLine(line - 1));
					} else if (c == '\r') {
						// "\r\n" counts as one line end. Any other character after '\r' is pushed
						// back.
						int cc = nextChar();
						if (cc != '\n') pushChar(cc);
						return new EndOfLine(parser.getLine(line - 1));
					}
				}
				sb.setLength(0); // Save the white space in the string buffer.
				int firstLineInWS = line; //Index.
				int firstOffsetInWS = curr - currLineOffset; // Index.
				for (;;) {
					sb.append((char) c);
					c = nextChar();
					if (c < 0) break;
					// Line breaks are kept out of a whitespace run so that each one comes back as
					// its own EndOfLine.
					if (handleLines && (c == '\n' || c == '\r')) {
						pushChar(c);
						break;
					}
					if (!Character.isWhitespace((char) c)) {
						pushChar(c);
						break;
					}
				}
				TextNode node = state.create(sb.toString(), firstOffsetInWS);
				node.setOffsets(parser.getLine(firstLineInWS),
				firstOffsetInWS,
				parser.getLine(line),
				curr - currLineOffset);
				return node;
			}
			
			for(;;) {
				if (c <= 0) break;
				if (!Character.isWhitespace((char) c)) break;
				if (handleLines) {
					if (c == '\n') {
						return new EndOfLine(parser.getLine(line - 1));
					} else if (c == '\r') {
						int cc = nextChar();
						if (cc != '\n') pushChar(cc);
						return new EndOfLine(parser.getLine(line - 1));
					}
				}
				c = nextChar();
			}
			if (c < 0) return null;
		}
		
		TokenMatcher matcher = getTokenMatcher((char) c);
		if (matcher == null) {
			return new ErrorNode(parser.getLine(line), "Unrecognized character: "
							+ c);
		}
		
		// Each matcher is shared by its characters and keeps state from its last token, so it must
		// be reset first.
		matcher.reset();
		int startLine = this.line;
		int startOffset = curr - currLineOffset;
		
		for(;;) {
			// The first character goes through accept too. The refused one is pushed back to start
			// the next token.
			if (!matcher.accept((char) c)) {
				pushChar(c);
				break;
			}
			c = nextChar();
			if (c < 0) break;
		}
		TextNode node = matcher.create(this, state, startOffset);

		// A null from create means the token was incomplete, such as an unclosed string or block
		// comment.
		if (node == null) 
			return new ErrorNode(parser.getLine(line),"Incomplete token");

		node.setOffsets(parser.getLine(startLine),
				        startOffset,
				        parser.getLine(line),
				        curr - currLineOffset);

		return node;

	}

	/**
	 * Change a token matcher for a given character and return the old one.
	 */
	
	public TokenMatcher set(int i, TokenMatcher matcher) {
		// An index outside 0 to 127 throws ArrayIndexOutOfBoundsException.
		TokenMatcher old = matchers[i];
		matchers[i] = matcher;
		return old;
	}



}
