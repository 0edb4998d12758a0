package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.javacc.ParseException;
import com.ellelia.javacc.TokenMgrError;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.expr.Expr;
import wizard.expr.op.Variable;
import wizard.node.NumberProperty;
import wizard.node.Property;
import wizard.node.Selection;

/**
 * PropertyComponent used to capture numeric values.  These values could be
 * embedded in an expression that uses the $$ placeholder variable to value
 * arithmetic subexpressions.
 */

public class NumberComponent extends PropertyComponent {

  /**
   * version for persistence
   */
  private final static int version = 2;

  /**
   * The expression that the input "ALL" maps to; toString maps it back.
   */
  protected final String nlDDollarEq = "$$==$$";
  protected final String nlDDollar = "$$";

  protected final String nlAll = "ALL";

  protected Expr expr;

  protected Vector variables;

  protected NumberComponent() {
    variables = new Vector();
    expr = new Expr();
  }

  public NumberComponent(Rule rule, Property property) {
    super(rule, property);
    expr = new Expr();
    variables = new Vector();
    if (property instanceof NumberProperty) {
      String defaultValue = ( (NumberProperty) property).getDefaultValue();
      if (defaultValue != null) {
        // A default value that fails to parse is only logged, and the component keeps its empty
        // Expr.
        try {
          setExpression(defaultValue);
        }
        catch (ParseException ex) {
          App.logException(ex);
        }
        catch (SetReferenceException ex) {
          App.logException(ex);
        }
      }
    }
  }

  /**
   * Accepts a RuleVisitor
   * @param visitor accepted RuleVisitor
   */
  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Returns the empty string if str is empty or contains $$.
   */

  protected String checkExpression(String str) {
    // Null is rejected and the empty string is accepted. Non-empty text must contain $$ somewhere,
    // for example "$$>3" passes and "3" does not.
    if (str == null) {
      return WizardConstants.get("expr.must.ref");
    }
    if ( (str.indexOf(nlDDollar) == -1) && (str.length() > 0)) {
      return WizardConstants.get("expr.must.ref"); // Missing $$
    }
    return "";
  }

  /**
   * Clones this <code>NumberComponent</code>.
   */
  public Object clone() {
    // The Expr is copied deeply. The variables Vector is copied, but its elements are shared.
    NumberComponent numberComponent = (NumberComponent) super.clone();
    if (expr != null) {
      numberComponent.expr = (Expr) expr.clone();
    }
    if (variables != null) {
      numberComponent.variables = (Vector) variables.clone();
    }
    return numberComponent;
  }

  /**
   * Returns the <code>Expr</code> representation
   * of this <code>NumberComponent</code>.
   */
  public final Expr getExpr() {
    return expr;
  }

  /**
   * Returns the String representation of the expression
   * represented by this <code>NumberComponent</code>.
   */
  public String getExpression() {
    return expr.getExpression();
  }

  /**
   * Returns an enumeration of Variable objects used by this
   * <code>NumberComponent</code>.
   */
  public final Enumeration getVariables() {
    // A null Expr yields an empty enumeration rather than failing.
    if (expr == null) {
      return (new Vector()).elements();
    }
    VariableFinder finder = new VariableFinder();
    expr.accept(finder);
    return finder.getVariables();
  }

  /**
   * Returns <code>null</code> if and only if this
   * <code>NumberComponent</code> can return a valid
   * value.
   */
  public String isValid() {
    if (!expr.isValid()) {
      return WizardConstants.get("num.expr.invalid");
    }
    // An empty expression is valid. A non-empty one must reference $$.
    if (!expr.isEmpty() && expr.getExpression().indexOf(nlDDollar) == -1) {
      return WizardConstants.get("expression.must.ref");
    }
    return null;
  }

  /**
   * Returns <code>Property</code> object corresponding
   * to the (possibly qualified) <code>String</code>
   * property name.
   * Allows <code>PropertyComponent</code>s using a
   * inexact properties to still provide lookup facility.
   *
   * @param name Name of Property to look up.
   */
  protected Property lookupProperty(String name) {
    // Any name is accepted: a new NumberProperty is built for it instead of being searched for.
    return new NumberProperty(name, new Selection(65535));
  }

  /**
   * Reads this <code>NumberComponent</code> in its
   * external format.
   */
  protected void readExternal(
      Rule rule, DataInput in, int ver) throws IOException {
    // The parent's data always comes before this class's fields, matching writeExternal.
    super.readExternal(rule, in, FileUtil.readVersion(in));
    switch (ver) {
      case 1:
        // Version 1 stored plain text, so $$ is registered as a variable before the text is
        // parsed.
        variables.addElement(new Variable(nlDDollar));
        String ruleString = FileUtil.readUTF(in);
        try {
          expr.setExpression(ruleString, new NumberExprParser(this));
        }
        // Parse errors in stored expressions are logged.
        catch (com.ellelia.javacc.ParseException ex) {
          App.logException(ex);
        }
        catch (SetReferenceException ex) {
          App.logException(ex);
        }
        break;
      case 2:
        expr = RuleUtil.readExpr(in);
        // A null read is replaced with an empty Expr, so getExpression and isValid can use expr
        // without null checks.
        if (expr == null) {
          expr = new Expr();
        }
        break;
      default:
        throw new UnsupportedVersion(ver);
    }
  }

  /**
   * Sets the <code>Expr</code> representation for
   * this <code>NumberComponent</code>.
   */
  public void setExpr(Expr expr) {
    this.expr = expr;
  }

  /**
   * Set expression embedded in <code>NumberComponent</code>
   * @param expression expression to parse and embed
   */
  public void setExpression(String expression)
      throws SetReferenceException, ParseException {
    // Marked dirty even when the expression is then rejected.
    setDirty();
    expression = expression.trim();
    if (expression.equals(nlAll)) {
      expression = nlDDollarEq;
    }
    // checkExpression is overridable, so subclasses can apply the opposite $$ rule.
    String expressionCheck = checkExpression(expression);
    if (!expressionCheck.equals("")) {
      throw new ParseException(expressionCheck);
    }
    // The new Expr is assigned only after a successful parse, so a rejected expression leaves the
    // old one in place.
    Expr expr = new Expr();
    try {
      expr.setExpression(expression, new NumberExprParser(this));
    }
    catch (TokenMgrError e) {
      // Tokenizer errors are turned into ParseException, so callers handle a single checked
      // failure.
      throw new ParseException();
    }
    this.expr = expr;
  }

  /**
   * Returns String representation of <code>NumberComponent</code>.
   */
  public String toString() {
    Object exprObject = null;
    if (expr != null) {
      exprObject = expr.getExpression();
      if (exprObject != null) {
        // Shown as "ALL", the same form setExpression accepts. A null or empty expression shows as
        // "-none-".
        if (exprObject.equals(nlDDollarEq)) {
          exprObject = nlAll; // All
        }
      }
      else {
        exprObject = new String();
      }
    }
    else {
      exprObject = new String();
    }
    String expString = exprObject.toString();
    if (expString.length() == 0) {
      expString = "-none-";
    }
    return expString;
  }

  /**
   * Writes this <code>NumberComponent</code> to a
   * <code>DataOutput</code> in its external file format.
   */
  protected void writeExternal(DataOutput out) throws IOException {
    out.writeByte(version);
    super.writeExternal(out);
    RuleUtil.writeExpr(out, expr);
  }

}
