package com.ellelia.jp;

import java.io.PrintStream;

/**
 * Counts and prints the errors found in sources: syntax errors and errors in contracts, as
 * "file:line: error: message".
 */
public class ErrorHandler
{
	private int numErrors;
	private PrintStream out = System.err;

	public int getNumErrors() {
		return numErrors;
	}

	public void error(String file, int line, String message) {
		numErrors++;
		out.println(file + ":" + line + ": error: " + message);
	}
}
