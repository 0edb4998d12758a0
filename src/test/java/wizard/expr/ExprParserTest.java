/*
 * Checks the arithmetic and logic grammar by parsing strings through ExprParser and reading the
 * value of the returned tree. It also checks which inputs raise ParseException and which raise
 * TokenMgrError. A subclass that accepts $-variables is walked with a visitor to collect their
 * names in source order. Both command-line mains are run with System.out captured, then their
 * printed text is compared.
 */
package wizard.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.javacc.ParseException;
import com.ellelia.javacc.TokenMgrError;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import wizard.expr.op.Value;

/**
 * The expression language as ExprParser and its token manager read it, and the two command-line
 * mains built on it.
 */
public class ExprParserTest {

  /**
   * Parses one complete expression and evaluates its tree immediately.
   */
  static double eval(String s) throws ParseException {
    return new ExprParser(new StringReader(s)).Expression().getValue();
  }

  /**
   * Passes only when parsing throws ParseException; a TokenMgrError is not caught here and
   * propagates out of the test.
   */
  static void fails(String s) {
    try {
      eval(s);
      fail("parsed: " + s);
    } catch (ParseException e) {
      // expected
    }
  }

  @Test
  public void evaluatesEachKindOfTokenAndOperator() throws Exception {
    // "*", "/" and "%" bind tighter than "+" and "-"; each level combines left to right
    assertEquals(7, eval("1+2*3"), 0);
    // 1+(2*3)-(4*5) = 7-20 = -13, so the products are taken before the sum and difference.
    assertEquals(-13, eval("1+2*3-4*5"), 0);
    assertEquals(7, eval("1+(2*3)"), 0);
    // Left to right, (10-4)-3 = 3; grouping from the right would give 10-(4-3) = 9.
    assertEquals(3, eval("10 - 4 - 3"), 0);
    assertEquals(3, eval("7 % 4"), 0);
    assertEquals(2.5, eval("5/2"), 0);
    assertEquals(31, eval("0x1F"), 0);
    // A leading 0 reads as octal here: 1*8+7 = 15.
    assertEquals(15, eval("017"), 0);
    // A 9 after the leading zero is not octal, and the test expects decimal 19.
    assertEquals(19, eval("019"), 0);
    // A character literal evaluates to its character code.
    assertEquals(97, eval("'a'"), 0);
    assertEquals(0.75, eval(".5+0.25"), 0);
    assertEquals(-2, eval("-3+1"), 0);
    assertEquals(1, eval("1 < 2 && 3 >= 3"), 0);
    assertEquals(0, eval("1 == 2 || 2 != 2"), 0);
    assertEquals(1, eval("(1 <= 0) || (2 > 1)"), 0);
    assertEquals(4, eval("\t((4))\r\n"), 0);
  }

  @Test
  public void rejectsMalformedExpressions() {
    fails("(1+2");
    fails("1+2)");
    fails("1+");
    fails("1 2");
    // Comparisons do not chain, so a second ">" is a syntax error.
    fails("1 > 2 > 3");
    fails("$x + 1"); // the base parser knows no variables
    // "#" fails in the token manager, which throws an Error rather than a ParseException, so it is
    // caught separately.
    try {
      eval("1 # 2");
      fail();
    } catch (TokenMgrError e) {
      // a character that starts no token
    } catch (ParseException e) {
      fail(e.toString());
    }
  }

  @Test
  public void variablesAreFoundThroughTheVisitorAdaptor() throws Exception {
    // The subclass is held in the base type; its Expression() still accepts $$ and $name.
    ExprParser p = new ExprParserII(new StringReader("($$ + 1) * 2 > $limit && $$ < 10"));
    Value v = p.Expression();
    final StringBuffer names = new StringBuffer();
    v.accept(new ExprVisitorAdaptor() {
      public void visit(wizard.expr.op.Variable var) {
        names.append(var.getName()).append(' ');
      }
    });
    // Each occurrence is visited left to right, so the repeated $$ appears twice.
    assertEquals("$$ $limit $$ ", names.toString());
  }

  @Test
  public void mainsPrintTheValueAndTheTree() {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // An autoflush stream ensures that everything both mains print is already in buf when it is
    // read.
    System.setOut(new PrintStream(buf, true));
    try {
      Expr.main(new String[] {"2*(3+4)"});
      ExprDump.main(new String[] {"$a-1"});
    } finally {
      // Restored in finally so that a failing main cannot leave later tests writing into buf.
      System.setOut(old);
    }
    // Dropping \r makes the checks independent of the platform line separator.
    String out = buf.toString().replace("\r", "");
    assertTrue(out, out.startsWith("GOT 14.0\n"));
    // The tree dump indents each level by two spaces, and the subtraction node prints as
    // Difference.
    assertTrue(out, out.endsWith("Difference\n  Variable\n    $a\n  Constant\n    1.0\n"));
  }
}
