/*
 * Rule property that holds text, with a default value that stays null until setDefaultValue is
 * called; its menu label ends in " (S)", and a StringComponent edits it.
 */
package wizard.node;

import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public class StringProperty extends Property {
	protected String defaultValue;
	
	

	public StringProperty(String name, Selection languages) {
		super(name, languages);
		defaultValue = null;
	}

	public Object clone() {
		return (StringProperty)super.clone();
	}

	public RuleComponent createComponent(Rule rule) {
		return new StringComponent(rule, this);
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public String getMenuName() {
		String suffix = " (S)";
		return new StringBuffer(String.valueOf(name)).append(" (S)").toString();
	}

	public final void setDefaultValue(String value) {
		defaultValue = value;
	}
}
