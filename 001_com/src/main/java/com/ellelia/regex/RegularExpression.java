/*
 * Defines the regex operations the application uses, plus a factory that picks the engine. Callers
 * compile with setPattern, then call search or matches, and read the groups of that last match
 * through getMatch and getNumMatches.
 */
package com.ellelia.regex;

/**
 * An abstract base class and factory for a regular expression engine.
 *
 */
public abstract class RegularExpression {

	/**
	 * Source of the last successfully compiled pattern; null until setPattern succeeds, and what
	 * toString returns.
	 */
	protected String text = null;

	protected RegularExpression() {}

	/**
	 * Create a new RegularExpression.
	 * <P>
	 * Currently the implementation is <i>StevesoftRegex</i>.
	 */
	public static RegularExpression create() {
		return new StevesoftRegex();
	}

	/**
	 * Get the substring matched by the given group of the last match.
	 */
	public abstract String getMatch(int index);

	public abstract int getNumMatches();

	/**
	 * Check whether the whole string matches the compiled pattern.
	 */
	public abstract boolean matches(String string);

	public abstract boolean search(String string);

	/**
	 * Compile the given pattern.
	 * @throws BadRegExException
	 */
	public abstract void setPattern(String pattern) throws BadRegExException;

	/**
	 * Compile the given pattern, matching case-insensitively when ignoreCase is set.
	 * @throws BadRegExException
	 */
	public abstract void setPattern(String pattern, boolean ignoreCase) throws BadRegExException;

	/**
	 * Whether the compiled pattern ignores case.
	 */
	public abstract boolean getIgnoreCase();

	public String toString() {
		return text;
	}

}
