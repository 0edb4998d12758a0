package com.ellelia.util;

import com.ellelia.net.TelnetConnection;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a list of arguments that will ultimately
 * be used to exec.  It is almost the same as a <code>String[]</code>,
 * except strings can be added without having to resize the array.
 * <br>
 * This class can also be transmitted across a stream using
 * <code>writeOn</code> and <code>readFrom</code>.
 *
 */
public final class Argv extends Vector implements IsEqual {
	/**
	 * Format number written first by writeExternal. readExternal accepts only 1.
	 */
	private static int version = 1;
/**
 * Constructor.
 */
public Argv(){
}
/**
 * Constructor.  This constructor is the mirror of <code>asCommandLine</code>.
 */
public Argv(String argString){
	// Tokens are appended to this list. An unmatched quote keeps the tokens read so far and drops
	// the rest.
	parseArgs(argString);
}
/**
 * Constructor.
 * @param String[] argv - an array of arguments
 */
public Argv(String argv[]){
	for (int k = 0; k < argv.length; k++)
		addArg(argv[k]);
}
/**
 * Add an argument.
 * @param String arg - an argument
 */
public void addArg(String arg){
	addElement(arg);
}
public void addArg(File arg) {
	// The absolute path is stored, so it is fixed against the working directory at the time of the
	// call.
	addElement(arg.getAbsolutePath());
}
/**
 * Convert to String array as it is used in the Runtime 
 * interface for exec.  Surrounding single or double quotes are stripped.
 * @return String[] - empty array if there are no arguments
 */
public String [] getArgs(){
	String[] args = new String[this.size()];
	this.copyInto(args);
	for (int x = 0; x < args.length; x++) {
		int len = args[x].length();
		// Only strings longer than two characters lose their quotes, so a bare pair of quotes
		// stays as it is. For example, 'a b' becomes a b.
		if (len > 2 && args[x].charAt(0) == '\'' && args[x].charAt(len - 1) == '\'') {
			args[x] = args[x].substring(1, len - 1);
			System.out.println(args[x]);
		} else if (len > 2 && args[x].charAt(0) == '"' && args[x].charAt(len - 1) == '"') {
			args[x] = args[x].substring(1, len - 1);
			System.out.println(args[x]);
		}
	}
	return args;
}
/**
 * Copy this Argv
 * @returns Argv
 */
public Argv getCopy() {
	Argv work = new Argv();
	VectorUtil.add(this,work);
	return work;
}
/**
 * Determine if two Args lists are identical.
 */
public boolean isEqual(Object obj) {
	if (!(obj instanceof Argv)) {
		return false;
	}
	
	Vector v = (Argv) obj;
	if (size() != v.size()) { 
		return false;
	}

	Enumeration objElements = elements();
	Enumeration listElements = v.elements();
	while (objElements.hasMoreElements()) {
		Object e1 = objElements.nextElement();
		Object e2 = listElements.nextElement();		
		if (!e1.equals(e2)) {
			return false;
		}
	}
	
	return true;
}
/**
 * Parse a string and turn it into an arg list.
 * Unmatched quotes end the parsing silently.
 * @param String s - the string with spaces between argument elements.
 */
public void parseArgs(String s){
	try {
		QStringTokenizer st = new QStringTokenizer(s); 
		while (st.hasMoreTokens()) {
			addElement(st.nextToken());
		}
	} catch (QuoteMismatchException qme) {
	}
}
/**
 * Reads a count, then that many UTF strings. A count of zero or less adds nothing, and any version
 * but 1 throws before reading further.
 */
public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
	int v;
	if ((v = input.readInt()) == 1) {
		int size;
		for (size = input.readInt(); size > 0; size--) {
			addArg(input.readUTF());
		}
	} else {
		throw new IOException();
	}
}
/**
 * Counterpart of writeOn. The class name comes first, and any name other than this class is
 * rejected.
 */
public static Argv readFrom(ObjectInput input) throws IOException, ClassNotFoundException {
	String className = input.readUTF();
	if (className.equals("com.ellelia.util.Argv")) {
		Argv argv = new Argv();			
		argv.readExternal(input);
		return argv;
	} else {
		throw new ClassNotFoundException(className);
	}
}
/**
 * Replace one argument with another.
 * @param int index - the argument number
 * @param String newElement - the new argument
 */
public void replaceArg(int index, String newElement) {
	setElementAt(newElement, index);
}
/**
 * Wraps the argument in double quotes only if it holds a space or a double quote. Each inner quote
 * not already after a backslash gets one. For example, a "b" becomes "a \"b\"".
 */
public static String smartQuotes(String arg) {
	if (arg.indexOf('"') != -1 || arg.indexOf(' ') != -1) {
		StringBuffer retBuf = new StringBuffer();
		retBuf.append("\"");
		
		for (int k = 0; k < arg.length(); k++) {
			if (arg.charAt(k) == '"' && (k == 0 || arg.charAt(k - 1) != '\\')) {
				retBuf.append('\\');
			}
			retBuf.append(arg.charAt(k));
		}
		retBuf.append('"');
		return retBuf.toString(); 
	}
	return arg;
}

/**
 * Return the args, each followed by a space.
 * @return args with whitespace appended
 */
public String toPrettyString() {
	StringBuffer sb = new StringBuffer();
	Enumeration e = elements();	
	while (e.hasMoreElements()) {
		sb.append(e.nextElement().toString());
		sb.append(" ");
	}
	return sb.toString();
}
/**
 * Return all arguments except the first (the program to be executed),
 * quoted as needed and separated by spaces.
 * @return String
 */
public String argsAsString() {
	// Index 0 is the program and is skipped. The trim removes the trailing space.
	if (size() < 1) {
		return "";
	}

	StringBuffer ret = new StringBuffer();
	for (int k = 1; k < size(); k++) {
		ret.append(smartQuotes(getArg(k)) + " ");
	}
	return ret.toString().trim();
}
/**
 * Gives the program, then argsAsString. An empty list gives an empty string, and a single argument
 * leaves a trailing space.
 */
public String asCommandLine() {
	if (size() == 0) {
		return "";
	}
	return smartQuotes(getArg(0)) + " " + argsAsString();
}
/**
 * Execute the command using the current arguments.
 * @return Process - the new process
 */
public java.lang.Process exec() throws IOException {
	// Quotes are stripped here because exec with an array does no shell parsing. With no
	// arguments, null is returned and nothing runs.
	String[] av = getArgs();
	if (av == null || av.length == 0){
		return null;
	} 
	return Runtime.getRuntime().exec(av);
}
/**
 * The remote form sends the quoted command line, not the stripped array.
 */
public String exec(TelnetConnection con) throws IOException, InterruptedException {
	return con.sendLine(asCommandLine());
}

/**
 * Get the argument at a particular element number.
 * @param int arg - the index of the wanted element
 * @return String - the array element
 */
public String getArg(int arg){
	// Throws ClassCastException if a non-String element was added through the inherited Vector
	// methods.
	return (String) elementAt(arg);
}
/**
 * Serialize this Argv.
 * @param output Stream to write Argv
 */
public void writeExternal(ObjectOutput output) throws IOException {
	// Layout is int version, int count, then one UTF string per argument. readExternal expects
	// exactly this order.
	output.writeInt(version);
	output.writeInt(size());
	int i;
	int size;
	for (i = 0, size = size(); i < size; i++) {
		output.writeUTF(getArg(i));
	}
}
/**
 * Serialize this Argv, preceded by its class name.
 * @param output Stream to write Argv
 */
public void writeOn(ObjectOutput output) throws IOException {
	// The class name goes first so readFrom can check it before reading the body.
	output.writeUTF(this.getClass().getName());
	writeExternal(output);
}
}
