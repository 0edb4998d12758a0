package wizard.expr;

import com.ellelia.javacc.ASCII_CharStream;
import com.ellelia.javacc.Token;
import com.ellelia.javacc.TokenMgrError;

/**
 * Token manager of ExprParser: splits the input into the token kinds of ExprParserConstants.
 * Blanks, tabs and line ends are skipped. As in a JavaCC token manager the longest match wins,
 * and of two matches of the same length the lower kind (so "017" is an OCTAL, "019" an INT).
 * A character that starts no token throws TokenMgrError.
 */
public class ExprParserTokenManager implements ExprParserConstants
{
	protected ASCII_CharStream input_stream;
	protected char curChar;

	public ExprParserTokenManager(ASCII_CharStream stream)
	{
		input_stream = stream;
	}

	public void ReInit(ASCII_CharStream stream)
	{
		input_stream = stream;
	}

	static boolean isLetter(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '$';
	}

	static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	static boolean isHexDigit(char c)
	{
		return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	static boolean isOctalDigit(char c)
	{
		return c >= '0' && c <= '7';
	}

	/** Length of the longest IDENTIFIER at the start of s: LETTER (LETTER|DIGIT)*. */
	static int identifier(String s)
	{
		if (s.length() == 0 || !isLetter(s.charAt(0))) return 0;
		int i = 1;
		while (i < s.length() && (isLetter(s.charAt(i)) || isDigit(s.charAt(i)))) i++;
		return i;
	}

	/** OCTAL: "0" (OCTALDIGIT)+. */
	static int octal(String s)
	{
		if (s.length() < 2 || s.charAt(0) != '0' || !isOctalDigit(s.charAt(1))) return 0;
		int i = 2;
		while (i < s.length() && isOctalDigit(s.charAt(i))) i++;
		return i;
	}

	/** INT: (DIGIT)+. */
	static int integer(String s)
	{
		int i = 0;
		while (i < s.length() && isDigit(s.charAt(i))) i++;
		return i;
	}

	/** DOUBLE: (DIGIT)+ "." (DIGIT)* | "." (DIGIT)+. */
	static int decimal(String s)
	{
		int i = integer(s);
		if (i >= s.length() || s.charAt(i) != '.') return 0;
		int j = i + 1;
		while (j < s.length() && isDigit(s.charAt(j))) j++;
		return (i == 0 && j == 1) ? 0 : j;
	}

	/** HEX: "0" ["x","X"] (HEXDIGIT)+. */
	static int hex(String s)
	{
		if (s.length() < 3 || s.charAt(0) != '0' || Character.toLowerCase(s.charAt(1)) != 'x'
			|| !isHexDigit(s.charAt(2))) return 0;
		int i = 3;
		while (i < s.length() && isHexDigit(s.charAt(i))) i++;
		return i;
	}

	/** CHAR: "'" CHARACTER "'", CHARACTER being any character but a quote, backslash or line end. */
	static int character(String s)
	{
		if (s.length() < 3 || s.charAt(0) != '\'' || s.charAt(2) != '\'') return 0;
		char c = s.charAt(1);
		return (c == '\'' || c == '\\' || c == '\n' || c == '\r') ? 0 : 3;
	}

	static boolean startsWithAny(String s, String[] ops, int len)
	{
		if (s.length() < len) return false;
		String head = s.substring(0, len);
		for (int i = 0; i < ops.length; i++)
			if (ops[i].equals(head)) return true;
		return false;
	}

	static final String[] relop2 = { "==", "!=", "<=", ">=" };
	static final String[] relop1 = { "<", ">" };
	static final String[] numop = { "+", "*", "/", "%" };
	static final String[] logop = { "&&", "||" };

	/**
	 * Length of the match of kind at the start of s, 0 if none.
	 */
	static int match(int kind, String s)
	{
		switch (kind) {
		case IDENTIFIER: return identifier(s);
		case OCTAL: return octal(s);
		case INT: return integer(s);
		case DOUBLE: return decimal(s);
		case HEX: return hex(s);
		case CHAR: return character(s);
		case RELOP:
			if (startsWithAny(s, relop2, 2)) return 2;
			return startsWithAny(s, relop1, 1) ? 1 : 0;
		case NUMOP: return startsWithAny(s, numop, 1) ? 1 : 0;
		case LOGOP: return startsWithAny(s, logop, 2) ? 2 : 0;
		case 19: return s.startsWith("(") ? 1 : 0;
		case 20: return s.startsWith(")") ? 1 : 0;
		case 21: return s.startsWith("-") ? 1 : 0;
		}
		return 0;
	}

	static boolean isSkip(char c)
	{
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	public Token getNextToken()
	{
		try {
			curChar = input_stream.BeginToken();
			while (isSkip(curChar))
				curChar = input_stream.BeginToken();
		}
		catch (java.io.IOException e) {
			Token t = Token.newToken(EOF);
			t.kind = EOF;
			t.image = "";
			t.beginLine = t.endLine = input_stream.getEndLine();
			t.beginColumn = t.endColumn = input_stream.getEndColumn();
			return t;
		}

		// Reads ahead up to the next blank (three characters for a char constant), then takes the
		// longest token at the start and gives the rest back to the stream.
		StringBuffer buf = new StringBuffer();
		buf.append(curChar);
		boolean eof = false;
		int limit = curChar == '\'' ? 3 : Integer.MAX_VALUE;
		while (buf.length() < limit) {
			char c;
			try { c = input_stream.readChar(); }
			catch (java.io.IOException e) { eof = true; break; }
			if (isSkip(c) && curChar != '\'') {
				input_stream.backup(1);
				break;
			}
			buf.append(c);
		}
		String s = buf.toString();
		int kind = -1, len = 0;
		for (int k = IDENTIFIER; k <= 21; k++) {
			int l = match(k, s);
			if (l > len) {
				len = l;
				kind = k;
			}
		}
		if (kind == -1) {
			input_stream.backup(s.length() - 1);
			throw new TokenMgrError(eof && s.length() == 1, DEFAULT,
				input_stream.getEndLine(), input_stream.getEndColumn(), "", curChar,
				TokenMgrError.LEXICAL_ERROR);
		}
		input_stream.backup(s.length() - len);
		Token t = Token.newToken(kind);
		t.kind = kind;
		t.image = input_stream.GetImage();
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getEndLine();
		t.endColumn = input_stream.getEndColumn();
		return t;
	}
}
