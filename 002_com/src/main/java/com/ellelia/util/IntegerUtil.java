package com.ellelia.util;

/**
 * Integer literals as written in C-like source: decimal (42), hexadecimal (0x2A), octal (052),
 * each with an optional sign and an optional u/U/l/L suffix.
 */
public class IntegerUtil
{
	/**
	 * Strips sign, suffix and base prefix; returns the digits and sets base[0].
	 */
	private static String digits(String s, int[] base)
	{
		if (s == null)
			return null;
		s = s.trim();
		if (s.startsWith("-") || s.startsWith("+"))
			s = s.substring(1);
		int end = s.length();
		while (end > 0 && "uUlL".indexOf(s.charAt(end - 1)) >= 0)
			end--;
		s = s.substring(0, end);
		base[0] = 10;
		if (s.length() > 2 && (s.startsWith("0x") || s.startsWith("0X")))
		{
			base[0] = 16;
			s = s.substring(2);
		}
		else if (s.length() > 1 && s.charAt(0) == '0')
		{
			base[0] = 8;
			s = s.substring(1);
		}
		if (s.length() == 0)
			return null;
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.digit(s.charAt(i), base[0]) < 0)
				return null;
		}
		return s;
	}

	/**
	 * @return true if the text is an integer literal that fits in 32 bits
	 */
	public static boolean isNumber(String s)
	{
		int[] base = new int[1];
		String d = digits(s, base);
		if (d == null)
			return false;
		try
		{
			return Long.parseLong(d, base[0]) <= (base[0] == 10 && s.trim().startsWith("-") ? 0x80000000L : 0xffffffffL);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Parses a literal accepted by isNumber. Hexadecimal and octal values above
	 * Integer.MAX_VALUE wrap as in C (0xFFFFFFFF gives -1).
	 * @throws NumberFormatException for text isNumber refuses
	 */
	public static int parseInt(String s)
	{
		int[] base = new int[1];
		String d = digits(s, base);
		if (d == null || !isNumber(s))
			throw new NumberFormatException(s);
		long v = Long.parseLong(d, base[0]);
		if (s.trim().startsWith("-"))
			v = -v;
		return (int) v;
	}
}
