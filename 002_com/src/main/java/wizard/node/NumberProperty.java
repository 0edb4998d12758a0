/*
 * Rule property that holds a number expression. Its menu label ends in " (#)", and a
 * NumberComponent edits it; its default value starts as the nlDefault text and can be replaced
 * through setDefaultValue.
 */
package wizard.node;

import wizard.rule.NumberComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

public class NumberProperty extends Property {
	protected static final String nlDefault = "$$>=0";
	protected String defaultValue;
	
	

	public NumberProperty(String name, Selection languages) {
		super(name, languages);
		defaultValue = "$$>=0";
	}

	public Object clone() {
		return (NumberProperty)super.clone();
	}

	public RuleComponent createComponent(Rule rule) {
		return new NumberComponent(rule, this);
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public String getMenuName() {
		String suffix = " (#)";
		return new StringBuffer(String.valueOf(name)).append(" (#)").toString();
	}

	public final void setDefaultValue(String value) {
		defaultValue = value;
	}
}
