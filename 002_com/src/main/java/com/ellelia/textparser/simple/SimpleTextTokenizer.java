/*
 * Splits the reader's characters into whitespace-separated words and asks the given State to
 * classify each word as a TextNode, stamping start and end line nodes obtained from the parser's
 * getLine. Its flags are set by the parser before each parse. Whitespace mode returns runs of
 * spaces as nodes, and line-break mode returns each newline, CR or CRLF as an EndOfLine node.
 * Returning null signals end of input.
 */
package com.ellelia.textparser.simple;

import com.ellelia.app.App;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;
import com.ellelia.util.SimpleReader;

import java.io.IOException;
import java.io.InputStream;

public class SimpleTextTokenizer extends SimpleReader implements TextTokenizer
{
	SimpleTextParser parser;

	boolean useWhitespace = false;
	boolean useEndOfLine  = false;
	boolean handleLines   = true;

	public SimpleTextTokenizer(SimpleTextParser parser)
	{
		super(App.getApp());
		this.parser = parser;
	}


	/**
	 * Each flag setter returns the previous value.
	 */
	public boolean eolTokens(boolean newFlag)
	{
		boolean old = useEndOfLine;

		useEndOfLine = newFlag;

		return old;
	}


	public void initialize(InputStream in, String name)
	{
		setup(in, name);
	}


	public boolean lineBreaks(boolean newFlag)
	{
		boolean old = handleLines;

		handleLines = newFlag;

		return old;
	}


	public TextNode nextToken(State state)
		throws IOException, TextParserException
	{
		int i = nextChar();
		TextNode node;

		if (i < 0)
			return null;

		if (Character.isWhitespace((char) i))
		{
			// Whitespace compaction...
			if (useWhitespace)
			{
				if (handleLines)
				{
					// End-of-line support
					if (i == '\n')
						// Default: \n (simpler)
						return new EndOfLine(parser.getLine(line - 1));
					// CRLF is consumed as one line end; after a lone CR the next character is
					// pushed back.
					if (i == '\r')
					{
						i = nextChar();
						if (i != '\n') pushChar(i);
						return new EndOfLine(parser.getLine(line - 1));
					}
				}

				sb.setLength(0);

				int startLine = line;
				// Column is the offset from the start of the current line.
				int startColumn = curr - currLineOffset;

				while (true)
				{
					sb.append((char) i);
					i = nextChar();
					if (i < 0) break;

					// A line break ends a whitespace run so it can come back on the next call as
					// its own EndOfLine node.
					if (handleLines && (i == '\n' || i == '\r'))
					{
						pushChar(i);
						break;
					}

					if (Character.isWhitespace((char) i) == false)
					{
						pushChar(i);
						break;
					}
				}

				node = state.create(sb.toString(), startColumn);
				node.setOffsets(parser.getLine(startLine), startColumn,
								parser.getLine(line), curr - currLineOffset);

				return node;
			}

			// Without whitespace mode, spaces are skipped until a word starts, a line end is
			// reported, or input ends.
			while (i > 0 && Character.isWhitespace((char) i))
			{
				if (handleLines)
				{
					// End-of-line support
					if (i == '\n')
						// Default: \n (simpler)
						return new EndOfLine(parser.getLine(line - 1));
					if (i == '\r')
					{
						i = nextChar();
						if (i != '\n') pushChar(i);
						return new EndOfLine(parser.getLine(line - 1));
					}
				}

				i = nextChar();
			}

			if (i < 0)
				return null;
		}

		sb.setLength(0);

		int startLine = line;
		int startColumn = curr - currLineOffset;

		while (true)
		{
			sb.append((char) i);
			i = nextChar();

			// End of input
			if (i < 0) break;

			// The whitespace that ends a word is pushed back for the next call.
			if (Character.isWhitespace((char) i) == true)
			{
				pushChar(i);
				break;
			}
		}

		// This call also sets state.last, which the parser reads to find the rule that fired.
		node = state.create(sb.toString(), startColumn);

		node.setOffsets(parser.getLine(startLine), startColumn,
						parser.getLine(line), curr - currLineOffset);

		return node;
	}


	public void setParser(SimpleTextParser parser)
	{
		this.parser = parser;
	}


	public boolean whitespace(boolean newFlag)
	{
		boolean old = useWhitespace;

		useWhitespace = newFlag;

		return old;
	}
}
