package wizard.node;

import wizard.rule.LogicComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

/**
 * The property a LogicComponent stands under in its parent's queries. Its name is
 * "LogicProperty:" + the logic type name, which ParentPropertyComponent.lookupProperty turns back
 * into a LogicProperty when a rule is read.
 */
public class LogicProperty extends Property {
	public static final String prefix = "LogicProperty:";

	protected int type;

	public LogicProperty() {
		this(LogicComponent.AND);
	}

	public LogicProperty(int type) {
		super(null, new Selection(Selection.ALL));
		setType(type);
	}

	public RuleComponent createComponent(Rule rule) {
		return new LogicComponent(rule, type);
	}

	public String getMenuName() {
		return LogicComponent.getTypeName(type);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		name = prefix + LogicComponent.getTypeName(type);
	}
}
