package wizard.rule;

/**
 * Finds the first set component (collector or set operator) of a rule that carries a label.
 */
public class SetComponentFinder extends RuleTraversal {
	protected String label;
	protected SetComponent found = null;

	public SetComponentFinder(String label) {
		this.label = label;
	}

	public SetComponent getFound() {
		return found;
	}

	public Object visitSetComponent(SetComponent c) {
		if (found == null && label != null && label.equals(c.getLabel()))
			found = c;
		return super.visitSetComponent(c);
	}
}
