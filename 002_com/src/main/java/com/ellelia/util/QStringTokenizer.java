/*
 * Splits a string into tokens separated by delimiter characters, where a double-quoted run becomes
 * one token without its quotes. The constructor reads the first token ahead, and each nextToken
 * returns that lookahead and then reads the next one, so a quote mismatch surfaces one call early.
 * Example: a "b c" d gives a, then b c, then d.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** application-specific class which returns unquoted strings */
public class QStringTokenizer implements Enumeration {
	protected String string;
	protected String delimiters;
	protected int pos;
	protected String nextToken;

	public QStringTokenizer(String string) throws QuoteMismatchException {
		this.string = string;
		this.delimiters = " \t\n\r";
		this.pos = 0;
		this.nextToken = this.getNextToken();
	}

	public QStringTokenizer(String string, String delimiters)
		throws BadDelimitersException, QuoteMismatchException
	{
		this.string = string;
		this.delimiters = delimiters;
		// Quote and backslash drive the quoting rules, so they cannot also be delimiters.
		if ( (delimiters.indexOf('"') != -1)
			|| (delimiters.indexOf('\\') != -1)
		)
			throw new BadDelimitersException(delimiters);
		this.pos = 0;
		this.nextToken = this.getNextToken();
	}

	private boolean atEnd() { return this.pos >= this.string.length(); }

	private void eatNonWhite() {
		while ( !this.atEnd() && !this.isWhite() )
			this.pos++;
	}

	private void eatWhite() {
		while ( !this.atEnd() && this.isWhite() )
			this.pos++;
	}

	private String getNextToken() throws QuoteMismatchException {
		int begin;
		int end;

		this.eatWhite();
		if ( this.atEnd() )
			return null;
		if (this.isQuote()) {
			this.pos++;
			if ( this.atEnd() )
				throw new QuoteMismatchException(this.string);
			begin = this.pos;
			while (true) {
				// A quote preceded by a backslash does not close the token, and the backslash
				// stays in the result; a quote right after the opening one yields an empty token.
				if (this.isClosingQuote()) {
					end = this.pos;
					this.pos++;
					return this.string.substring(begin, end);
				}
				this.pos++;
				if ( this.atEnd() )
					throw new QuoteMismatchException(this.string);
			}
		} else {
			// An unquoted token runs to the next delimiter or the end, so a quote inside it, as in
			// ab"c, is kept.
			begin = this.pos;
			this.eatNonWhite();
			end = this.pos;
			return this.string.substring(begin, end);
		}
	}

	public boolean hasMoreElements() {
		return this.hasMoreTokens();
	}

	public boolean hasMoreTokens() {
		return this.nextToken != null;
	}

	private boolean isClosingQuote() {
		return this.isQuote()
			&& this.pos > 0
			&& (this.string.charAt(this.pos - 1) != '\\');
	}

	private boolean isQuote() {
		return this.string.charAt(this.pos) == '"';
	}

	private boolean isWhite() {
		return this.delimiters.indexOf(this.string.charAt(this.pos)) != -1;
	}

	public Object nextElement() throws NoSuchElementException {
		try {
			return this.nextToken();
		} catch (QuoteMismatchException e) {
			// Enumeration cannot throw checked exceptions, so a mismatch becomes
			// NoSuchElementException.
			throw new NoSuchElementException();
		}
	}

	public String nextToken() throws QuoteMismatchException {
		String result;

		if (this.nextToken == null)
			throw new NoSuchElementException();
		result = this.nextToken;
		this.nextToken = this.getNextToken();
		return result;
	}
}
