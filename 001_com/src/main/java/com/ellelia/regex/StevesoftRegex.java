/*
 * Implements RegularExpression on the Stevesoft pat library. setPattern compiles and optimizes a
 * Regex, and search and matches run it. The group queries read the results that the same Regex
 * object keeps from its last search.
 */
package com.ellelia.regex;

import com.stevesoft.pat.RegRes;
import com.stevesoft.pat.RegSyntax;
import com.stevesoft.pat.Regex;

class StevesoftRegex extends RegularExpression {

	protected Regex regex;

	// The same pattern anchored at the end, for matches.
	protected Regex wholeRegex;

	StevesoftRegex() {
	}

	public String getMatch(int index) {
		// Reads results from the last search or matches call, so setPattern and one of those must
		// have run first.
		return ((RegRes)regex).stringMatched(index);
	}

 	public int getNumMatches() {
		return ((RegRes)regex).numSubs();
	}

	/**
   * This method checks if the whole target string matches to the Pattern.
   * The pattern, anchored at the end, is matched from the start of the target
   * string, so an alternative that matches only a prefix does not hide a
   * longer one that matches the whole string.
	 */
	public boolean matches(String string) {
	  // Pattern "ab" on "abc" matches "ab" at the start but not up to the end, so the result is
	  // false.
	  boolean match = wholeRegex.matchAt(string, 0);
	  regex.copyOutOf(wholeRegex);
    return match;
	}

  public boolean search(String string) {
    return (regex.search(string));
	}

	public void setPattern(String pattern) throws BadRegExException {
		setPattern(pattern, false);
	}

	public boolean getIgnoreCase() {
		return regex.getIgnoreCase();
	}

	public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException {
		try {

			// Compiled into a new object and assigned only after success, so a syntax error leaves
			// the previous pattern and its text in place.
			Regex newRegex = new Regex();
			newRegex.compile(pattern);
			// compile resets the case flag, so it is set afterwards.
			newRegex.setIgnoreCase(ignoreCase);
			newRegex.optimize();
			Regex newWholeRegex = new Regex();
			newWholeRegex.compile("(?:" + pattern + ")$");
			newWholeRegex.setIgnoreCase(ignoreCase);
			newWholeRegex.optimize();

            // If we were successful, set the new values.
			this.text = pattern;
			this.regex = newRegex;
			this.wholeRegex = newWholeRegex;

		} catch (RegSyntax e) {
			throw BadRegExException.create(e);
		}
	}

}
