/*
 * Parses an expression in one pass by recursive descent, but builds the result on a shared stack
 * instead of returning nodes: values, operator tokens and the strings "(" and ")" are pushed as
 * they are read. doPossibleNumericalOp folds numerical operators into BinaryOp nodes as their
 * operands arrive, and each ")" collapses a "(" value ")" group. After the input is read,
 * Expression folds the remaining relational operators and then the logical ones until one Value is
 * left. level counts open parentheses. ReInit clears the stack and level, so one instance can
 * parse several strings in turn. varLookup rejects identifiers unless a subclass overrides it.
 */
package wizard.expr;

import com.ellelia.javacc.ASCII_CharStream;
import com.ellelia.javacc.ParseException;
import com.ellelia.javacc.Token;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.expr.op.BinaryOp;
import wizard.expr.op.CharConstant;
import wizard.expr.op.Constant;
import wizard.expr.op.HexConstant;
import wizard.expr.op.OctalConstant;
import wizard.expr.op.Value;
import wizard.rule.SetReferenceException;

public class ExprParser implements ExprParserConstants {

        /**
         * Current parenthesis depth: each "(" raises it and each ")" lowers it. It must never go
         * below zero and must be zero at the end.
         */
        protected int level = 0;
        /**
         * Mixed stack of Value nodes, operator Tokens and the nlOpen/nlClose markers; Expression
         * requires it to reduce to exactly one Value.
         */
        protected Stack stack = new Stack();
        protected final static String nlOpen = "(";
        protected final static String nlClose = ")";
        /**
         * The "-" token is a kind of its own, apart from NUMOP. Its text is used both to prefix a
         * negative literal and to recognise a pending minus.
         */
        protected final static String nlMinus = "-";

  public ExprParserTokenManager token_source;
  ASCII_CharStream jj_input_stream;
  public Token token, jj_nt;
  private int jj_ntk;
  private int jj_gen;
  /**
   * For each of the nine choice points, the jj_gen at which it last fell to its default branch;
   * generateParseException reads these to list the expected tokens.
   */
  private final int[] jj_la1 = new int[9];
  static private int[] jj_la1_0;
  static {
      jj_la1_0();
   }
   private static void jj_la1_0() {
      jj_la1_0 = new int[] {0x40000,0x10000,0x80000,0x100000,0x220000,0x220000,0x200000,0xf800,0x20fc00,};
   }
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;

  public ExprParser(InputStream stream) {
    jj_input_stream = new ASCII_CharStream(stream, 1, 1);
    token_source = new ExprParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(InputStream stream) {
    stack.removeAllElements();
    level = 0;
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public ExprParser(Reader stream) {
    jj_input_stream = new ASCII_CharStream(stream, 1, 1);
    token_source = new ExprParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(Reader stream) {
    stack.removeAllElements();
    level = 0;
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(String str) throws SetReferenceException {
    ReInit(new StringReader(str));
  }

  public ExprParser(ExprParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  public void ReInit(ExprParserTokenManager tm) {
    stack.removeAllElements();
    level = 0;
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 9; i++) jj_la1[i] = -1;
  }

  /**
   * Advances one token and returns it if it has the wanted kind, bumping jj_gen. Otherwise it
   * steps back and throws, remembering the wanted kind for the error message.
   */
  private final Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * Looks ahead without consuming: index 0 is the last consumed token and 1 the next one. Tokens
   * fetched on the way are linked, so later consumption reuses them.
   */
  public final Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  private final int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Collects the expected token kinds: the kind a failed consume asked for, plus each kind whose
   * bit is set in the mask of a choice point that defaulted at the current jj_gen. Each kind
   * becomes a one-token sequence.
   */
  public final ParseException generateParseException() {
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[22];
    for (int i = 0; i < 22; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 9; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 22; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  public final void enable_tracing() {
  }

  public final void disable_tracing() {
  }

  public final Value Expression() throws ParseException {
    CombinedExpression();
    // An unclosed "(" leaves level above zero, as in "(1+2".
    if (level != 0)
    {
      throw new ParseException(
        WizardConstants.get("mismatched.parentheses"));
    }

    // Check to make sure that no weird errors have occurred.
    if (getToken(1).kind != 0)
      throw new ParseException("Input cannot be parsed.");

    // Each call does at most one reduction, so both loops run until neither finds work. All
    // comparisons fold before any logical operator, so comparisons bind tighter. For "(2 > 1)" the
    // stack ends as ["(", 2, RELOP, 1, ")"]; the comparison becomes one node, and then its
    // parentheses are removed.
    while (doComparisonOperator() || removeExtraParentheses()) { }
    while (doLogicalOperator() || removeExtraParentheses()) { }

    if (stack.size() != 1)
    {
      throw new ParseException(WizardConstants.get("invalid.expression"));
    }

    return (Value)stack.elementAt(0);
  }

  /**
   * Relational expressions joined by logical operators, parsed right-recursively; the LOGOP tokens
   * are only pushed here and are folded later in Expression.
   */
  public final void CombinedExpression() throws ParseException {
    RelationalExpression();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case LOGOP:
      Token t = jj_consume_token(LOGOP);
                                stack.push(t);
      CombinedExpression();
      break;
    default:
      jj_la1[0] = jj_gen;
      ;
    }
  }

  /**
   * A second RELOP is not accepted: in "1 > 2 > 3" parsing stops after "1 > 2", and Expression
   * then throws because the next token is not end of input.
   */
  public final void RelationalExpression() throws ParseException {
      NumericalExpression();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case RELOP:
      Token t = jj_consume_token(RELOP);
                                stack.push(t);
      NumericalExpression();
      break;
    default:
      jj_la1[1] = jj_gen;
      ;
    }
  }

  /**
   * Reads leading "("s, one value, closing ")"s, then optionally an operator and the rest
   * recursively. Each ")" collapses a "(" value ")" group in the stack and lets a pending operator
   * take the result. In "(1+2)*3" the Sum is built before ")" arrives, the parentheses are
   * removed, and the "*" pushed afterwards folds it with 3.
   */
  public final void NumericalExpression() throws ParseException {
    label_1:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 19:
        ;
        break;
      default:
        jj_la1[2] = jj_gen;
        break label_1;
      }
      jj_consume_token(19);
       nesting(1);
       stack.push(nlOpen);
    }
    NumericalValue();
    label_2:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 20:
        ;
        break;
      default:
        jj_la1[3] = jj_gen;
        break label_2;
      }
      jj_consume_token(20);
      nesting(-1);
                                    stack.push(nlClose);
                                    removeExtraParentheses();
                                    doPossibleNumericalOp();
    }
    // Binary minus is the separate "-" kind, so it is accepted here beside NUMOP.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case NUMOP:
    case 21:
      Token t;
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case NUMOP:
        t = jj_consume_token(NUMOP);
        break;
      case 21:
        t = jj_consume_token(21);
        break;
      default:
        jj_la1[4] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                                      stack.push(t);
      NumericalExpression();
      break;
    default:
      jj_la1[5] = jj_gen;
      ;
    }
  }

  /**
   * A "-" is accepted only before a numeric or character literal, so "-x" is a parse error;
   * identifiers go to varLookup.
   */
  public final void NumericalValue() throws ParseException {
        Token t = null; Value v = null; int iNeg = 1;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case IDENTIFIER:
      t = jj_consume_token(IDENTIFIER);
                                v = varLookup(t.toString());
      break;
    case OCTAL:
    case INT:
    case DOUBLE:
    case HEX:
    case CHAR:
    case 21:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 21:
        jj_consume_token(21);
          iNeg = 0;
        break;
      default:
        jj_la1[6] = jj_gen;
        ;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case OCTAL:
        t = jj_consume_token(OCTAL);
        break;
      case INT:
        t = jj_consume_token(INT);
        break;
      case DOUBLE:
        t = jj_consume_token(DOUBLE);
        break;
      case HEX:
        t = jj_consume_token(HEX);
        break;
      case CHAR:
        t = jj_consume_token(CHAR);
        break;
      default:
        jj_la1[7] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
                                String strValue = t.toString();
                                // The minus stays in the text given to the constant: "-" followed
                                // by an INT token 3 yields "-3", and Double.valueOf makes a
                                // Constant of -3.0.
                                if (iNeg == 0)
                                  strValue = new String(nlMinus + strValue);
                                if (t.kind == HEX)
                                  v = new HexConstant(strValue);
                                else if (t.kind == OCTAL)
                                  v = new OctalConstant(strValue);
                                else if (t.kind == CHAR)
                                  v = new CharConstant(strValue);
                                else
                                  v = new Constant(Double.valueOf(strValue).doubleValue());
      break;
    default:
      jj_la1[8] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    if (v == null)
      throw new ParseException(WizardConstants.get("invalid.value"));
    stack.push(v);
    doPossibleNumericalOp();
  }

  protected Value varLookup(String varName) throws ParseException
  {
    throw new ParseException(WizardConstants.get("unrecognized.identifier") + varName);
  }

  /**
   * Combines the value just pushed with a pending numerical operator and its left operand. This
   * runs as soon as each right operand arrives, so operators of one level group left to right; a
   * "+" or "-" waits while "*", "/" or "%" follows: 1+2*3 builds the "*" node first, then "+".
   */
  protected void doPossibleNumericalOp()
    throws ParseException
  {
    // Nothing to combine unless a Value is on top with something beneath it.
    if (stack.size() <= 1 || !(stack.peek() instanceof Value))
      return;

    Value v = (Value)stack.pop();
    if (stack.peek() instanceof Token)
    {
      Token t = (Token)stack.peek();
      // The pending operator is matched by its text as well, since "-" is not of kind NUMOP.
      if (t.kind == NUMOP ||  (t.toString()).equals(nlMinus))
      {
        Token next = getToken(1);
        // Only a pending "+" or "-" waits, and only for a following NUMOP other than "+". A
        // following "-" is a different kind, so "6-2-1" folds 6-2 first and then subtracts 1.
        if ((t.toString().equals("+") || t.toString().equals(nlMinus))
            && next.kind == NUMOP && !next.toString().equals("+"))
        {
          stack.push(v);
          return;
        }
        // Replaces the left operand, operator and right operand with one node.
        String op = ((Token)stack.pop()).toString();
        Value v1 = (Value)stack.pop();
        v = BinaryOp.createObject(v1, v, op);
        stack.push(v);
        // A "+" or "-" left waiting below now takes the finished node.
        doPossibleNumericalOp();
        return;
      }
    }
    // The element below the value is not a numerical operator, such as "(" or a RELOP, so the
    // value is put back.
    stack.push(v);
  }

  /**
   * Scans from the bottom for the first Value, RELOP, Value triple, even one inside parentheses,
   * and replaces it with one BinaryOp; returns whether it changed the stack.
   */
  protected boolean doComparisonOperator()
  {
    Token t = null;
    Value v1 = null, v2 = null;

    // All non-wrapped comparison expressions will be of size 3
    // i.e. |x| > |5|
    if (stack.size() < 3)
      return false;
    
    // check across the stack for wrapped comparison expressions
    // i.e. |(|x| > |5|)|
    for (int i = 0; i < stack.size()-2; i++)
    {
      if (!(stack.elementAt(i) instanceof Value))
        continue;
      v1 = (Value)stack.elementAt(i);
      if (!(stack.elementAt(i+2) instanceof Value)) 
        continue;
      v2 = (Value)stack.elementAt(i+2);
      if (!(stack.elementAt(i+1) instanceof Token))
        continue;
      t = (Token)stack.elementAt(i+1);
      v1 = null; v2 = null;
      if (t.kind == RELOP)
      {
        v1 = (Value)stack.elementAt(i);
        v2 = (Value)stack.elementAt(i+2);

        BinaryOp bo = BinaryOp.createObject(v1,v2, t.toString());

        for (int j = 0; j < 3; j++)
        {
          stack.removeElementAt(i);
        }
        stack.insertElementAt(bo, i);
        return true;
      }
    }

    return false;
  }

  /**
   * Same scan as doComparisonOperator, but for LOGOP. Taking the leftmost triple first makes a
   * chain of logical operators group left to right, whichever operators they are.
   */
  protected boolean doLogicalOperator()
  {
    Token t = null;
    Value v1 = null, v2 = null;

    // All non-wrapped logical expressions will be of size 3
    if (stack.size() < 3)
      return false;
    
    // check across the stack for wrapped logical expressions
    for (int i = 0; i < stack.size()-2; i++)
    {
      if (!(stack.elementAt(i) instanceof Value))
        continue;
      v1 = (Value)stack.elementAt(i);
      if (!(stack.elementAt(i+2) instanceof Value)) 
        continue;
      v2 = (Value)stack.elementAt(i+2);
      if (!(stack.elementAt(i+1) instanceof Token))
        continue;
      t = (Token)stack.elementAt(i+1);
      v1 = null; v2 = null;
      if (t.kind == LOGOP)
      {
        v1 = (Value)stack.elementAt(i);
        v2 = (Value)stack.elementAt(i+2);

        BinaryOp bo = BinaryOp.createObject(v1, v2, t.toString());

        for (int j = 0; j < 3; j++)
        {
          stack.removeElementAt(i);
        }
        stack.insertElementAt(bo, i);
        return true;
      }
    }

    return false;
  }

  protected boolean removeExtraParentheses()
  {
    // All extra parentheses expressions will be of size 3
    // i.e. ( x )
    if (stack.size() < 3)
      return false;
    
    // check across the stack for wrapped expressions
    // i.e. (( y ))
    for (int i = 0; i < stack.size()-2; i++)
    {
      if (!(stack.elementAt(i).equals(nlOpen)))
        continue;
      if (!(stack.elementAt(i+1) instanceof Value))
        continue;
      if (!(stack.elementAt(i+2).equals(nlClose)))
        continue;

      // After the "(" is removed, the value shifts to i and the ")" to i+1, so the second removal
      // takes the ")".
      stack.removeElementAt(i);
      stack.removeElementAt(i+1);
      return true;
    }

    return false;
  }

  /**
   * A ")" with no open "(" drives level negative and fails at once, as in "1)".
   */
  protected void nesting(int i)
    throws ParseException
  {
    level += i;
    if (level < 0)
    {
      throw new ParseException(
        WizardConstants.get("mismatched.parentheses"));
    }
  }

}
