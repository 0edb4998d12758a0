/*
 * Rule component that constrains a number property with an expression tied to a value variable.
 * setExpression first makes sure the variable "$$" exists, then parses with a NumberExprParser
 * built on this component. isValid requires a parsable expression and, when the expression is
 * non-empty, a value variable. Version 2 streams store the parsed Expr and recover the variable by
 * scanning for it; version 1 stored text and reparses it.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.Expr;
import wizard.expr.op.Variable;
import wizard.node.NodeDictionary;
import wizard.node.Property;

public class NumberComponent extends PropertyComponent {

  private static final int version = 2;

  protected static final String nlDDollar = "$$";
  protected Expr expr;
  protected Variable value;

  protected NumberComponent() {
    expr = null;
    value = null;
  }

  public NumberComponent(Rule rule, Property base) {
    super(rule, base);

    // This constructor starts with an empty Expr; the no-argument one leaves expr null until read.
    expr = new Expr();
    value = null;
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public Expr getExpr() {
    return expr;
  }

  public String getExpression() {
    return expr.getExpression();
  }

  public Variable getValue() {
    return value;
  }

  public String isValid() {
    if (!expr.isValid()) {
      return "Numeric expression is invalid";
    } else if (!expr.isEmpty() && value == null) {
      return "Numeric expression does not depend on value";
    } else {
      return null;
    }
  }

  protected void readExternal(
    Rule rule,
    NodeDictionary dict,
    ParentComponent parent,
    DataInput in)
    throws IOException, ClassNotFoundException {

    int version = FileUtil.readVersion(in);
    if (version > 2)
      throw new IOException();

    super.readExternal(rule, dict, parent, in);

    switch (version) {
      case 2 :
        if (in.readBoolean()) {
          expr = Expr.readFrom(in);

          // The variable is recovered only when VariableFinder reports exactly one hit. Zero or
          // several leave value null, which isValid then reports for a non-empty expression.
          VariableFinder vf = new VariableFinder();
          expr.accept(vf);
          if (vf.hits == 1) {
            value = vf.v;
          }
        }
        break;
      case 1 :
        // Version 1 stored only text, so the variable is recreated and the text is parsed again
        // with this component.
        value = new Variable("$$");
        if (expr == null)
          expr = new Expr();
        expr.setExpression(FileUtil.readUTF(in), new NumberExprParser(this));
        break;
      default :
        throw new IOException();
    }
  }

  public void setExpression(String expr) {
    setDirty();

    // The variable is created before parsing, so it already exists when the parser built on this
    // component runs; later calls keep the same variable.
    if (value == null) {
      value = new Variable("$$");
    }
    this.expr.setExpression(expr, new NumberExprParser(this));
  }

  public String toString() {
    String s = expr.getExpression();
    // An empty expression is shown as "-none-".
    return (s.length() == 0) ? "-none-" : s;
  }

  protected void writeExternal(DataOutput out) throws IOException {
    out.writeByte(version);
    super.writeExternal(out);
    // A null expr is written as a false flag, and reading that flag leaves expr as it was.
    if (expr == null) {
      out.writeBoolean(false);
    } else {
      out.writeBoolean(true);
      expr.writeOn(out);
    }
  }
}
