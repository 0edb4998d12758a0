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
   * The input string is passed to the search method (which checks if a
   * substring of the target string matches the Pattern) and then the length
   * of the target string is compared with the length of the matched string.
	 */
	public boolean matches(String string) {
	  // Pattern "ab" on "abc" is found, but the matched length 2 differs from 3, so the result is
	  // false.
	  boolean match = (regex.search(string));
    if(match)
    {
      if(((RegRes)regex).stringMatched().length() != string.length())
        match = false;
    }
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

            // If we were successful, set the new values.
			this.text = pattern;
			this.regex = newRegex;

		} catch (RegSyntax e) {
			throw BadRegExException.create(e);
		}
	}

}
