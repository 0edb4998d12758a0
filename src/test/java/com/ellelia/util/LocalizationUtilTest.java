/*
 * Captures what LocalizationUtil.main prints for a format string followed by parameters. It checks
 * substitution of %n by position, %% as a literal percent sign, and the case of a missing
 * parameter.
 */
package com.ellelia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LocalizationUtilTest
{
	private static String run (String[] args)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			LocalizationUtil.main(args);
		} finally {
			System.setOut(old);
		}
		// trim drops surrounding whitespace, such as a trailing line break, so only the text is
		// compared.
		return bytes.toString().trim();
	}

	@Test
	public void theCommandLineExpandsTheFormatWithItsParameters ()
	{
		assertEquals("5 of 12 rules, 40% done",
			run(new String[] { "%2 of %1 rules, 40%% done", "12", "5" }));
		// a parameter the arguments do not give leaves the whole format as it is
		assertEquals("%1 and %3", run(new String[] { "%1 and %3", "a", "b" }));
	}
}
