package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds the set references in the text of an output, string or number component and checks each
 * against the set labels of the component's rule. A set reference is '$' followed by one label
 * letter A to Z that no identifier character follows ("$A"); "$$" and "$name" are not references.
 * resolve calls action for each reference found, left to right; action may rewrite buffer and
 * returns the index at which the scan goes on. The default action only validates the label.
 */
public class SetReferenceValidator {
	protected StringBuffer buffer;
	protected RuleComponent component;
	protected Vector labels = new Vector();

	public SetReferenceValidator(String text, RuleComponent component) {
		this.buffer = new StringBuffer(text == null ? "" : text);
		this.component = component;
	}

	/**
	 * @param index where the reference starts in buffer
	 * @param srType the kind of reference (0: a set label)
	 * @param name the label referred to
	 * @return the index after the reference
	 */
	public int action(int index, int srType, String name) throws SetReferenceException {
		validate(srType, name);
		return index + 1 + name.length();
	}

	public Enumeration getLabelsReferenced() {
		return labels.elements();
	}

	protected static boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	public String resolve() throws SetReferenceException {
		SetReferenceException failure = null;
		int i = 0;
		while (i < buffer.length()) {
			String s = buffer.toString();
			int d = s.indexOf('$', i);
			if (d < 0 || d + 1 >= s.length())
				break;
			char c = s.charAt(d + 1);
			boolean ref = c >= 'A' && c <= 'Z' && (d == 0 || !isIdentifierPart(s.charAt(d - 1)))
				&& (d + 2 >= s.length() || !isIdentifierPart(s.charAt(d + 2)));
			if (!ref) {
				i = d + (c == '$' ? 2 : 1);
				continue;
			}
			try {
				i = action(d, 0, String.valueOf(c));
			} catch (SetReferenceException e) {
				// every label is still collected before the first failure is reported
				if (failure == null)
					failure = e;
				i = d + 2;
			}
		}
		if (failure != null)
			throw failure;
		return buffer.toString();
	}

	/**
	 * Records the label and checks that a set component of the rule carries it.
	 */
	public void validate(int srType, String name) throws SetReferenceException {
		if (!labels.contains(name))
			labels.addElement(name);
		Rule rule = component == null ? null : component.getRule();
		if (rule == null)
			return;
		SetComponentFinder finder = new SetComponentFinder(name);
		rule.accept(finder);
		if (finder.getFound() == null)
			throw new SetReferenceException(name);
	}
}
