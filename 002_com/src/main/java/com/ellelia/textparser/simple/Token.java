/*
 * Rule for classifying one word: an optional literal or regular-expression pattern and column, a
 * type index, and the actions the parser applies when it fires (discard, error, state transition).
 */
package com.ellelia.textparser.simple;

import com.ellelia.app.App;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;

public class Token
{
	String			pattern;
	boolean			isRegexp;
	boolean			caseSensitive;
	int				column;
	int				type;

	boolean			discard;		// don't produce this in output stream
	boolean			error;

	// If we fire, go to this state
	State			stateTransition;


	Token()
	{
		pattern = null;
		isRegexp = false;
		caseSensitive = true;
		// -1 means any column.
		column = -1;
		type = 0;

		discard = false;
		error = false;

		stateTransition = null;
	}


	/**
	 * A null pattern accepts any value; only the column can then reject it. For example, pattern
	 * "end" with caseSensitive false and column 0 matches "END" only at column 0.
	 */
	boolean matches(String value, int column)
	{
		if (pattern != null)
		{
			if (isRegexp)
			{
				try
				{
					// The expression is compiled again on every call; a bad pattern is logged and
					// counts as no match.
					RegularExpression re = RegularExpression.create();
					re.setPattern(pattern, caseSensitive == false);
					if (re.matches(value) == false)
						return false;
				}
				catch (BadRegExException e)
				{
					App.logException(e);
					return false;
				}
			}
			else if (caseSensitive)
			{
				if (value.equals(pattern) == false)
					return false;
			}
			else if (value.equalsIgnoreCase(pattern) == false)
				return false;
		}

		if (this.column >= 0)
		{
			if (this.column != column)
				return false;
		}

		return true;
	}


	public void setDiscard(boolean discard)
	{
		this.discard = discard;
	}


	public void setPattern(String newPat)
	{
		pattern = newPat;
	}


	public void setType(int newType)
	{
		type = newType;
	}
}
