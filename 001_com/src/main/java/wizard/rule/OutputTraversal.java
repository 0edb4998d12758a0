/*
 * Traversal that runs the shared action hook on each OutputComponent it visits and collects its
 * body text in visit order.
 */
package wizard.rule;

import java.util.Vector;

public class OutputTraversal extends RuleTraversal {
	protected Vector outputBodies = new Vector();

	public Vector getOutputBodies() { return outputBodies; }

	public Object visit(OutputComponent comp) {
		action(comp);
		outputBodies.addElement(comp.getBody());
		return super.visit(comp);
	}
}
// EOF OutputTraversal.java
