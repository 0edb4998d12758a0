package com.ellelia.textparser.programming;

/**
 * Binding strength of an operator: a higher level binds tighter. Operators of one level group
 * left to right when leftToRight is set (a - b - c), otherwise right to left (a = b = c).
 */
public class Precedence
{
	int			level;
	boolean		leftToRight;


	public Precedence(int level, boolean leftToRight)
	{
		this.level = level;
		this.leftToRight = leftToRight;
	}


	/**
	 * Tells whether an operator with precedence p, standing to the right of one with this
	 * precedence, is folded first: p binds tighter, or both bind alike and group right to left.
	 * A null p is never folded first.
	 */
	public boolean isHigher(Precedence p)
	{
		if (p == null)
			return false;
		if (p.level != level)
			return p.level > level;
		return !leftToRight;
	}
}
