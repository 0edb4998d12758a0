/*
 * Pairs a Property with the RuleComponent holding the condition's value. On the stream the value
 * component comes first, then the property's name; reading resolves that name through the parent,
 * passing the value just read.
 */
package wizard.rule;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.node.Property;

public final class Query {
	
	protected Property					property;
	protected RuleComponent				value;
	
	protected Query() {}

	public Query(Property property, RuleComponent value) {
		this.property = property;
		this.value = value;
	}

	/**
	 * A copy holding a copy of the value component.
	 */
	public Object clone() {
		return new Query(property, (RuleComponent) value.clone());
	}

	public RuleComponent getComponent() {
		return value;
	}

	public Property getProperty() {
		return property;
	}

	public String isValid() {
		return value.isValid();
	}
	
	/**
	 * Compares class and name, so distinct Property objects with the same class and name match.
	 */
	public boolean matches(Property p) {
		return (p.getClass() == property.getClass() && p.getName().equals(property.getName()));
	}
	
	protected void readExternal(final Rule rule,
								final NodeDictionary dic,
								final ParentComponent parent,
								final DataInput din)
		throws IOException, ClassNotFoundException {
		
		this.value = RuleComponent.readFrom(rule, dic, parent, din);
		// The value must be read first because the name follows it on the stream and
		// lookupProperty takes the value component.
		this.property = this.value instanceof PropertyComponent
			? parent.lookupProperty(din.readUTF(), (PropertyComponent) this.value)
			: parent.lookupProperty(din.readUTF(), this.value);
	}
	
	public static Query readFrom(final Rule rule, 
								 final NodeDictionary dic,
								 final ParentComponent parent,
								 final DataInput din)
		throws IOException, ClassNotFoundException {
	
		// readFrom uses the protected no-argument constructor, then fills both fields from the
		// stream.
		Query q = new Query();
		q.readExternal(rule, dic, parent, din);
		return q;
	}
	
	public String toString() { return this.property.getName(); }
	
	protected void writeExternal(final DataOutput dout) throws IOException {
		this.value.writeOn(dout);
		dout.writeUTF(this.property.getName());
	}
	
	public void writeOn(final DataOutput dout) throws IOException {
		this.writeExternal(dout);
	}
}
// EOF Query.java
