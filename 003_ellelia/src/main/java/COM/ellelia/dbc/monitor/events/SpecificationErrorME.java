/*
 * Holds one specification error, optionally with a file name and line number, and prints only the
 * message text, one line per call, to the given stream.
 */
package com.ellelia.dbc.monitor.events;

import java.io.PrintStream;

public class SpecificationErrorME{

	private String _file;

	private int _line;

	private String message;

	// file parameter must be an error message
	public SpecificationErrorME(String file){
		message = file;
	}

	public SpecificationErrorME(String file,int line,String message){
		_file = file;
		_line = line;
		this.message = message;
	}

	public void print(PrintStream out){
		out.println(message);
	}
}
