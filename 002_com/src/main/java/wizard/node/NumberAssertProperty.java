/*
 * Property named by the "assertion" text from WizardConstants, whose rule component is a
 * NumberAssertComponent built around this instance.
 */
package wizard.node;

import wizard.WizardConstants;
import wizard.rule.NumberAssertComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

public class NumberAssertProperty extends GeneralProperty {
	public NumberAssertProperty() {
		super(WizardConstants.get("assertion"));
	}

	public Object clone() {
		return (NumberAssertProperty)super.clone();
	}

	public RuleComponent createComponent(Rule rule) {
		return new NumberAssertComponent(rule, this);
	}
}
