package wizard.rule;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reading and writing of the parts the logic and set components store beside the base format: an
 * optional child component (a presence flag, then the component) and a query vector (a count, then
 * each query as its value component and property name). Children are read with the nearest
 * ParentComponent above as the reading parent, so their property names resolve through it, and
 * are then attached to their real parent.
 */
public final class RuleUtil {

	private RuleUtil() {
	}

	/**
	 * The nearest ParentComponent at or above c.
	 */
	static ParentComponent parentComponentOf(RuleComponent c) {
		while (c != null && !(c instanceof ParentComponent))
			c = c.getParent();
		return (ParentComponent) c;
	}

	public static Vector readQueryVector(DataInput in, LogicComponent logic) throws IOException {
		Vector v = new Vector();
		Rule rule = logic.getRule();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			RuleComponent value = RuleComponent.readFrom(rule, rule == null ? null : rule.getDictionary(),
				parentComponentOf(logic), in);
			value.setParent(logic);
			String name = in.readUTF();
			v.addElement(new Query(logic.lookupProperty(name,
				value instanceof PropertyComponent ? (PropertyComponent) value : null), value));
		}
		return v;
	}

	public static RuleComponent readRuleComponent(DataInput in, Rule rule, PropertyComponent parent)
		throws IOException {
		if (!in.readBoolean())
			return null;
		RuleComponent c = RuleComponent.readFrom(rule, rule == null ? null : rule.getDictionary(),
			parentComponentOf(parent), in);
		c.setParent(parent);
		return c;
	}

	public static void writeQueryVector(DataOutput out, Vector queries) throws IOException {
		if (queries == null) {
			out.writeInt(0);
			return;
		}
		out.writeInt(queries.size());
		for (Enumeration e = queries.elements(); e.hasMoreElements();)
			((Query) e.nextElement()).writeOn(out);
	}

	public static void writeRuleComponent(DataOutput out, RuleComponent c) throws IOException {
		out.writeBoolean(c != null);
		if (c != null)
			c.writeOn(out);
	}
}
