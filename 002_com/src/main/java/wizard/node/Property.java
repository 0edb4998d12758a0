/*
 * Abstract base for rule properties: each has a name, a Selection of languages it applies to, and
 * a complexity that starts at 0. The static createProperty maps a type string onto a concrete
 * subclass, and each subclass supplies its menu label and the RuleComponent that edits it in a
 * Rule.
 */
package wizard.node;

import java.util.Vector;

import wizard.rule.Rule;
import wizard.rule.RuleComponent;

public abstract class Property implements Cloneable {
	protected Selection languages;
	protected int complexity;
	protected String name;
	
	public Property(String name, Selection languages) {
		this.name = name;
		this.languages = languages;
		complexity = 0;
	}

	/**
	 * Languages are cloned so the copy's selection can change apart from the original's.
	 * CloneNotSupportedException cannot arise for a Cloneable class, but it is rethrown as
	 * IllegalArgumentException.
	 */
	public Object clone() {
		Property property = null;
		try {
			property = (Property)super.clone();
		}
		catch(CloneNotSupportedException clonenotsupportedexception) {
			throw new IllegalArgumentException();
		}
		if(languages != null)
			property.languages = (Selection)languages.clone();
		return property;
	}

	public abstract RuleComponent createComponent(Rule rule);

	/**
	 * Boolean, Number and String must match exactly, while Node, Choice and Logic are prefixes
	 * checked in that order, so any type starting with "Node" becomes an untyped NodeProperty
	 * before the built-in check is reached. A built-in name becomes a NodeProperty with that name
	 * as its only type and its only default; anything else is printed, and null is returned.
	 */
	public static Property createProperty(NodeDictionary nodedictionary, String name, String type) {
		String booleanType = "Boolean";
		String numberType = "Number";
		String stringType = "String";
		String nodeType = "Node";
		String choiceType = "Choice";
		String logicType = "Logic";
		String unknownPrefix = "Unknown type: ";
		Selection selection = nodedictionary.getAllSelection();
		if(type.equals("Boolean"))
			return new BooleanProperty(name, selection);
		if(type.equals("Number"))
			return new NumberProperty(name, selection);
		if(type.equals("String"))
			return new StringProperty(name, selection);
		if(type.startsWith("Node"))
			return new NodeProperty(name, selection);
		if(type.startsWith("Choice")) {
			// the choices follow the "Choice" prefix
			String choices = type.substring(6);
			return new ChoiceProperty(name, selection, choices);
		}
		if(type.startsWith("Logic"))
			return new LogicProperty();
		if(nodedictionary.isBuiltin(type)) {
			Vector vector = new Vector();
			vector.addElement(type);
			return new NodeProperty(name, selection, vector.elements(), vector.elements());
		} else {
			System.out.println(new StringBuffer("Unknown type: ").append(type).toString());
			return null;
		}
	}

	public final int getComplexity() {
		return complexity;
	}

	public abstract String getMenuName();

	public String getName() {
		return name;
	}

	public boolean intersects(Selection selection) {
		return selection.intersects(languages);
	}

	/**
	 * Only the exact runtime class counts, so a subclass is not compatible with its parent.
	 */
	public boolean isCompatible(Property property) {
		if(getClass().equals(property.getClass()))
			return true;
		else
			return false;
	}

	public boolean matches(Selection selection) {
		return languages.intersects(selection);
	}

	public final void setComplexity(int complexity) {
		this.complexity = complexity;
	}

	public final void setLanguages(Selection selection) {
		languages = selection;
	}

	public String toString() {
		return getName();
	}

	public boolean validate(NodeDictionary nodedictionary) {
		return true;
	}
}
