/*
 * Parses numeric rule expressions for a NumberComponent. ReInit first rewrites set references in
 * the input through a SetReferenceValidator and then hands the result to the base parser. During
 * parsing, varLookup turns $$ into a placeholder Variable and counts each use in ct. It turns
 * type-prefixed names into Variables named type(x).
 */
package wizard.rule;

import com.ellelia.javacc.ParseException;

import java.io.StringReader;

import wizard.WizardConstants;
import wizard.expr.ExprParser;
import wizard.expr.op.Value;
import wizard.expr.op.Variable;

class NumberExprParser extends ExprParser {

  protected NumberComponent nc;

  protected final String nlDollar = "$";
  protected final String nlDDollar = "$$";
  protected final String nlOpenParen = "(";
  protected final String nlCloseParen = ")";

  protected final String nlUnderscore = "_";
  int ct = 0;

  NumberExprParser(NumberComponent nc) {
    super(new StringReader(""));
    this.nc = nc;
  }

  public void ReInit(String s) throws SetReferenceException {
    super.ReInit(resolveSetReferences(s));
  }

  int getCt() {
    return ct;
  }

  protected String resolveSetReferences(String s) throws SetReferenceException {
    String newStr = null;

    // substitute type/name for type Id (encoded in string)
    SetReferenceValidator svd = new SetReferenceValidator(s, nc) {
      // Replaces the reference found at index with $, the type name, an underscore and name. The
      // replaced text spans the type name's length plus three characters. Returning index plus the
      // inserted length makes resolution resume just after the new text.
      public int action(int index, int srType, String name) throws
          SetReferenceException {
        StringBuffer sb = new StringBuffer();
        // take leading part of string before type name
        sb.append(buffer.toString().substring(0, index));
        // add type name
        String endStr =
            new StringBuffer(nlDollar).append(SetReferenceReader.getTypeName(srType)).append('_').
            append(name).toString();
        sb.append(endStr);
        // add trailing part of string
        int maxLen = buffer.toString().length();
        sb.append(buffer.toString().substring(index + SetReferenceReader.getTypeName(srType).length() + 3, maxLen));
        buffer = sb;
        validate(srType, name);
        return index + endStr.length();

      }
    };
    newStr = svd.resolve();
    return newStr;
  }

  /**
   * Performs variable lookup on name
   * @return Value resulting from variable resolution
   * @param name name of variable to retrieve
   */
  protected Value varLookup(String name) throws ParseException {
    if (name.equals(nlDDollar)) {
      // ct is never reset, so getCt reports the $$ uses across every expression parsed by this
      // instance.
      ct++;
      return new Variable(nlDDollar);
    }
    else {
      int first_ = name.indexOf(nlUnderscore);
      // Needs at least one character between the leading character and the underscore, and at
      // least one after it. For example, $abc_q gives lhs abc and rhs q, and becomes Variable
      // abc(q) when abc is a known type name.
      if (first_ != -1 && first_ > 1 && first_ <= name.length() - 2) {
        String lhs = name.substring(1, first_);
        int type = SetReferenceReader.getTypeForName(lhs);
        if (type == -1) {
          throw new ParseException(new StringBuffer(lhs).append(" ").append(WizardConstants.get(
              "is.an.illegal.variable.name")).toString());
        }
        // Only the single character after the underscore is kept, so any longer suffix is dropped.
        String rhs = name.substring(first_ + 1, first_ + 2);
        return new Variable(new StringBuffer(lhs).append(nlOpenParen).append(rhs).append(
            nlCloseParen).toString());
      }
    }
    // Names matching neither form fall back to the base parser's lookup.
    return super.varLookup(name);
  }
}
