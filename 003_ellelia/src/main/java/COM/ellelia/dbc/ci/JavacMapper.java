package com.ellelia.dbc.ci;

import COM.ellelia.util.CF.LineMapInfo;
import COM.ellelia.util.JavacEM_error;

/**
 * Brings javac's messages on an instrumented source back to the original file and line.
 */
public class JavacMapper
{
	/**
	 * error names a line of the instrumented source of originalPath; info holds its line map.
	 * Without both the message is left as it is.
	 */
	public static JavacEM_error mapJavacErrorMessage(JavacEM_error error, String originalPath,
													 InstrumentationInfo info) {
		if (originalPath == null || info == null)
			return error;
		LineMapInfo lmi = (LineMapInfo) info.getLineMapInfo().get(error.getLine());
		if (lmi == null)
			return error;
		if (lmi.getURL() != null) {
			error.setFile(lmi.getURL());
			error.setLine(lmi.getURLLine());
		}
		else {
			error.setFile(originalPath);
			error.setLine(lmi.getLine());
		}
		return error;
	}
}
