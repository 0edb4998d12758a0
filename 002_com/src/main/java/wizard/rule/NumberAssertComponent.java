package wizard.rule;

import wizard.WizardConstants;
import wizard.node.NumberAssertProperty;
import wizard.node.Property;

/**
 * NumberComponent used to selectively assert that numeric expressions
 * meet some arithmetic condition.
 *
 * @see wizard.rule.NumberComponent
 */

public class NumberAssertComponent extends NumberComponent {

  public NumberAssertComponent() {
    // The no-argument constructor installs a NumberAssertProperty in place of an inherited one.
    property = new NumberAssertProperty();
  }

  public NumberAssertComponent(Rule rule, Property property) {
    super(rule, property);
  }

  /**
   * Returns the empty string if str does not contain $$.
   */
  protected String checkExpression(String str) {
    // This reverses the parent's rule: any $$ is rejected. setExpression maps "ALL" to $$==$$
    // before this check, so "ALL" is rejected too.
    if (str.indexOf(nlDDollar) != -1) {
      return WizardConstants.get("illegal.reference");
    }
    return "";
  }

  public Object clone() {
    return (NumberAssertComponent) super.clone();
  }

  /**
   * Returns <code>null</code> if and only if this <code>NumberAssertComponent</code>
   * can return a valid value.
   */
  public String isValid() {
    // A null or empty expression counts as valid, and no $$ is required.
    if (expr == null || expr.isValid()) {

      return null;
    } else {
      return WizardConstants.get("num.expr.invalid");
    }
  }

}
