package wizard.expr;

/** Token literal values. */
public interface ExprParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int LETTER = 5;
  /** RegularExpression Id. */
  int DIGIT = 6;
  /** RegularExpression Id. */
  int HEXDIGIT = 7;
  /** RegularExpression Id. */
  int OCTALDIGIT = 8;
  /** RegularExpression Id. */
  int CHARACTER = 9;
  /** RegularExpression Id. */
  int IDENTIFIER = 10;
  /** RegularExpression Id. */
  int OCTAL = 11;
  /** RegularExpression Id. */
  int INT = 12;
  /** RegularExpression Id. */
  int DOUBLE = 13;
  /** RegularExpression Id. */
  int HEX = 14;
  /** RegularExpression Id. */
  int CHAR = 15;
  /** RegularExpression Id. */
  int RELOP = 16;
  /** RegularExpression Id. */
  int NUMOP = 17;
  /** RegularExpression Id. */
  int LOGOP = 18;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<LETTER>",
    "<DIGIT>",
    "<HEXDIGIT>",
    "<OCTALDIGIT>",
    "<CHARACTER>",
    "<IDENTIFIER>",
    "<OCTAL>",
    "<INT>",
    "<DOUBLE>",
    "<HEX>",
    "<CHAR>",
    "<RELOP>",
    "<NUMOP>",
    "<LOGOP>",
    "\"(\"",
    "\")\"",
    "\"-\"",
  };

}
