package COM.ellelia.util;

import java.io.PrintStream;
import java.util.Vector;

/**
 * One javac message: "File.java:12: error: text", then the lines that belong to it (the source
 * line, the caret line, symbol and location lines).
 */
public class JavacEM_error
{
	private String file;
	private int line;
	private String kind;
	private String message;
	private Vector details = new Vector();

	public JavacEM_error(String file, int line, String kind, String message) {
		this.file = file;
		this.line = line;
		this.kind = kind;
		this.message = message;
	}

	/**
	 * Parses the first line of a message, or gives null when the line is not one.
	 */
	public static JavacEM_error parse(String text) {
		int j = text.indexOf(".java:");
		if (j == -1)
			return null;
		int lineStart = j + 6;
		int lineEnd = text.indexOf(':', lineStart);
		if (lineEnd == -1)
			return null;
		int line;
		try { line = Integer.parseInt(text.substring(lineStart, lineEnd)); }
		catch (NumberFormatException e) { return null; }
		String rest = text.substring(lineEnd + 1).trim();
		String kind = "error";
		int colon = rest.indexOf(':');
		if (colon != -1) {
			String k = rest.substring(0, colon);
			if (k.equals("error") || k.equals("warning")) {
				kind = k;
				rest = rest.substring(colon + 1).trim();
			}
		}
		return new JavacEM_error(text.substring(0, lineStart - 1), line, kind, rest);
	}

	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
	public int getLine() { return line; }
	public void setLine(int line) { this.line = line; }
	public String getMessage() { return message; }

	/** The lines after the first: source line, caret line and the rest. */
	public Vector getDetails() { return details; }

	public void addDetail(String text) {
		details.addElement(text);
	}

	public void print(PrintStream ps) {
		ps.println(file + ":" + line + ": " + kind + ": " + message);
		for (int i = 0; i < details.size(); i++)
			ps.println((String) details.elementAt(i));
	}
}
