package wizard.rule;

import wizard.node.NumberProperty;
import wizard.node.Property;
import wizard.node.Selection;
import wizard.rule.gui.RuleComponentUI;

/**
 * A component that stands for the set of parent components its conditions select (a collector, a
 * set operator). A set may carry a label, which set operators and set references name it by, and a
 * trigger output (type 2), which fires once for the whole set; the hits output (type 1) is the
 * ordinary output.
 */
public abstract class SetComponent extends ParentComponent {

	protected String label = "";
	protected OutputComponent triggerOutput = null;
	protected Property countProperty = null;

	protected SetComponent() {
	}

	public SetComponent(Rule rule) {
		super(rule);
	}

	public void addChildComponent(RuleComponent component, int type) {
		if (component instanceof OutputComponent && type == 2) {
			triggerOutput = (OutputComponent) component;
			triggerOutput.setType(2);
			component.setParent(this);
			setDirty();
			return;
		}
		super.addChildComponent(component, type);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @param type 2 for the trigger output, otherwise the hits output
	 */
	public OutputComponent getOutput(int type) {
		return type == 2 ? triggerOutput : getOutput();
	}

	/**
	 * The set holds components of its parent's class.
	 */
	public Class getTypeContained() {
		return getParent() == null ? null : getParent().getClass();
	}

	/**
	 * How many levels above the set the trigger output fires: 1 is the parent.
	 */
	public int getTriggerPoint() {
		return 1;
	}

	/**
	 * The component the trigger point names, or null when the rule is not that deep.
	 */
	public RuleComponent getTriggerRuleComponent() {
		RuleComponent c = this;
		for (int i = 0; i < getTriggerPoint() && c != null; i++)
			c = c.getParent();
		return c;
	}

	public Property lookupCommonProperty(String name) {
		if (name.equals("Count")) {
			// Count is created on first lookup and then reused, so repeated lookups return the same
			// instance.
			if (countProperty == null)
				countProperty = new NumberProperty(name, new Selection(Selection.ALL));
			return countProperty;
		} else {
			return null;
		}
	}

	public Property lookupProperty(String name, RuleComponent usage) {
		return lookupCommonProperty(name);
	}

	public int removeChild(RuleComponent component) {
		if (component != null && component == triggerOutput) {
			setDirty();
			triggerOutput = null;
			return 2;
		}
		return super.removeChild(component);
	}

	public void setLabel(String label) {
		setDirty();
		this.label = label == null ? "" : label;
	}

	public void setTriggerValid(boolean valid) {
		RuleComponentUI ui = getUI();
		if (ui != null)
			ui.setValid(valid);
	}
}
