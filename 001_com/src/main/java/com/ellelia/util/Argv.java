/*
 * Holds a command's words as a Vector of Strings, with argument 0 as the command name. Arguments
 * come in through the constructors, addArg, or parseArgs, which splits a quoted string with
 * QStringTokenizer. They go out as a quoted command line built by smartQuotes, as an array for
 * Runtime.exec with one layer of outer quotes stripped, or as a line sent over a TelnetConnection.
 * writeOn and readFrom wrap writeExternal and readExternal with the class name, and the stream
 * carries a version number so that other formats are rejected.
 */
package com.ellelia.util;

import com.ellelia.net.TelnetConnection;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>Vector</code> of <code>String</code> arguments which is commonly used 
 * when invoking a method or executable code with many arguments.
 * <p>
 * <code>Argv</code>, as sensibly named, behaves much like the <code>argv</code> vector used to call the <code>main()</code>
 * method, and as such, adds important capability to typical Java objects: a fully serializable
 * set of arguments.
 */
public final class Argv extends Vector implements IsEqual {
	
	/**
	 * Written first by writeExternal. readExternal accepts only 1, so changing this makes streams
	 * written earlier unreadable unless readExternal gains a matching case.
	 */
	private static int version = 1;
	
	/**
	 * Constructs a new (empty) Argv Object.
	 */
	public Argv() {
	}
	
	/**
	 * Constructs a new (preloaded) Argv Object.
	 */
	public Argv(String x) {
		// If the text has mismatched quotes, parseArgs stops silently and keeps the tokens it had
		// already added.
		parseArgs(x);
	}
	
	/**
	 * Constructs a new (preloaded) Argv Object.
	 */
	public Argv(String[] x) {
		for (int i = 0; i < x.length; i++) {
			addArg(x[i]);
		}
	}
	
	/**
	 * Tag the end of the arg list with this argument.
	 */
	public void addArg(File a) {
		// Stores the absolute path as a String so that getArg's cast still works; any other
		// element type would make getArg throw.
		addElement(a.getAbsolutePath());
	}
	
	/**
	 * Tag the end of the arg list with this argument.
	 */
	public void addArg(String a) {
		addElement((Object)a);
	}
	
	/**
	 * Returns the arguments as a quoted String.  Without arg[0], the command 
	 * name.
	 */
	public String argsAsString() {
		// The loop starts at 1 to leave out the command name. Each argument gets a trailing space,
		// and trim removes the last one, so ["ls","-l","my dir"] gives -l "my dir".
		if (size() < 1) return "";
		StringBuffer tmp = new StringBuffer();
		for (int i=1; i < size(); i++) {
			tmp.append(smartQuotes(getArg(i)) + " ");
		}
		return tmp.toString().trim();
	}

	/**
	 * Returns the arguments as a quoted String.
	 */
	public String asCommandLine() {
		if (size() == 0) return "";
		// With only the command name present, argsAsString returns an empty string and the result
		// ends in a single space.
		return smartQuotes(getArg(0)) + " " + argsAsString();
	}

	/**
	 * Runs the existing Argv
	 */
	public Process exec() throws IOException {
		// Goes through getArgs, so one pair of surrounding quotes is stripped from each argument
		// before the process sees it.
		return Runtime.getRuntime().exec(getArgs());
	}
	
	/**
	 * Runs the existing Argv with a <code>TelnetConnection</code>.
	 */
	public String exec(TelnetConnection x) throws IOException,InterruptedException {
		// Sends the same quoted line that asCommandLine builds and returns whatever sendLine
		// returns.
		return x.sendLine(asCommandLine());
	}
	
	/**
	 * Returns the requested arg (indexed at 0).
	 */
	public String getArg(int i) {
		// The cast throws ClassCastException if a non-String element was added through the
		// inherited Vector methods.
		return (String)elementAt(i);
	}
	
	/**
	 * Returns an argument array which can be used to call <code>Runtime.exec()</code> with.
	 * Only a copy of the <code>Vector</code> is returned.
	 */
	public String[] getArgs() {
		// The array is new, so stripping quotes from it leaves the stored arguments unchanged.
		String[] x = new String[size()];
		copyInto(x);
		for(int i=0; i < x.length; i++)
		{
			int argLen = x[i].length();

			// Only strings longer than two characters are stripped, so a bare '' or "" stays as it
			// is, while 'abc' becomes abc. Each stripped value is also printed to standard output.
			if(argLen > 2)
				if( x[i].charAt(0) == '\'' && x[i].charAt( argLen - 1 ) == '\'' )
				{
					x[i] = x[i].substring(1,argLen-1);
					System.out.println(x[i]);
				}
				else if( x[i].charAt(0) == '"' && x[i].charAt( argLen - 1 ) == '"' )
				{
					x[i] = x[i].substring(1,argLen-1);
					System.out.println(x[i]);
				}
		}
		
		return x;
	}
	
	/**
	 * Returns a copy of this <code>Argv</code> Object.
	 */
	public Argv getCopy() {
		Argv x = new Argv();
		VectorUtil.add(this,x);
		return x;
	}
	
	/**
	 * Returns <code>true</code> if <code>arg</code> is identically 
	 * initialized to the current Object.
	 */
	public boolean isEqual(Object arg) {
		// Elements are compared in order with equals. Anything that is not an Argv, including
		// null, gives false.
		if (!(arg instanceof Argv)) {
			return false;
		} else {
			Vector j = (Argv)arg;
			// Sizes are checked first so that the second enumeration cannot run out inside the
			// loop.
			if ( size() != j.size() ) return false;
			Enumeration k = elements();
			Enumeration l = j.elements();
			while ( k.hasMoreElements() ) {
				if (!(k.nextElement().equals(l.nextElement()))) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Parses out an array of arguments from the argument string.  These can be separated 
	 * with single quotes, double quotes, or no quotes for single word arguments.
	 */
	public void parseArgs(String _text) {
		QStringTokenizer _tokens;
		
		try {
			// A QuoteMismatchException ends parsing with no error reported, and tokens read before
			// it stay in the list.
			_tokens = new QStringTokenizer(_text);
			while(_tokens.hasMoreTokens()) {
				// Tokens are appended, so parsing adds to any existing arguments instead of
				// replacing them.
				addElement(_tokens.nextToken());
			}
		} catch (QuoteMismatchException _excpt) {
		}
		
	}
	
	/**
	 * Reads all the arguments off of an initialized object stream <code>x</code>. 
	 */
	public void readExternal( ObjectInput x ) throws IOException,ClassNotFoundException {
		// The leading int is the format version. Any value but 1 gives an IOException with no
		// message.
		switch( x.readInt() ) {
			case 1:
				int j = x.readInt();
				// The count read just before sets how many UTF strings follow, and each one is
				// appended to whatever this Argv already holds.
				while (j-- > 0) {
					addArg(x.readUTF());
				}
			break;
			default:
				throw new IOException();
		}
	}
	
	/**
	 * Initializes an object of <code>com.ellelia.util.Argv</code> from the object stream <code>x</code>.
	 */
	public static Argv readFrom( ObjectInput x ) throws IOException,ClassNotFoundException {
		String s = x.readUTF();
		// Expects the class name that writeOn writes. Any other name throws ClassNotFoundException
		// carrying that name.
		if (s.equals("com.ellelia.util.Argv")) {
			Argv a = new Argv();
			a.readExternal(x);
			return a;
		} else {
			throw new ClassNotFoundException(s);
		}
	}
	
	/**
	 * Replaces the <code>i-th</code> argument with the String <code>a</code> (indexed at 0).
	 */
	public void replaceArg(int i, String a) {
		setElementAt(a,i);
	}
	
	/**
	 * Returns a string surrounded by quotes, but only if it needs it.
	 */
	public static String smartQuotes(String x) {
		// Only a double quote or a space triggers quoting; tabs and single quotes do not. Inner
		// double quotes get a backslash, so he said "hi" becomes "he said \"hi\"".
		if ( (x.indexOf('\"') == -1) && (x.indexOf(' ') == -1) ) return x;
		StringBuffer s = new StringBuffer();
		s.append("\"");
		for( int i=0; i < x.length(); i++) {
			if (x.charAt(i) == '\"') {
				s.append('\\');
			}
			s.append( x.charAt(i) );
		}
		s.append('\"');
		return s.toString();
	}

	/**
	 * Returns the standard string representation 
	 * of the object. 
	 */
	public String toPrettyString() {
		StringBuffer x = new StringBuffer();

		Enumeration e = elements();
		while (e.hasMoreElements()){
			// Unlike argsAsString, nothing is quoted here and the result keeps a trailing space.
			x.append( e.nextElement().toString() );
			x.append(" ");
		}
		
		return x.toString();
	}

	/**
	 * Writes just the data members of this <code>Argv</code> on the supplied object stream x.
	 */
	public void writeExternal(ObjectOutput x) throws IOException {
		x.writeInt(version);
		// The count comes before the arguments so that readExternal knows how many strings to
		// read.
		x.writeInt(size());
		for (int c=0; c < size(); c++)
			x.writeUTF(getArg(c));
	}
	
	/**
	 * Writes the name of this class and then the data members on the supplied object stream x.
	 */
	public void writeOn(ObjectOutput x) throws IOException {
		// The class is final, so this name always matches the string that readFrom checks.
		x.writeUTF( getClass().getName() );
		writeExternal(x);
	}
}
