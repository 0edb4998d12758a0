package wizard.rule;

import com.ellelia.app.App;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.Property;

/**
 * Query represents a single query which is a property and a component
 * holding the value tested for that property.
 */
public final class Query implements Cloneable
{
	/**
	 * Property which this query tests.
	 */
	protected Property property;	

	/**
	 * The component holding the value tested for the property.
	 */
	protected PropertyComponent value;	
protected Query() { }

public Query(Property property, PropertyComponent value)
{
	this.property = property;
	this.value = value;
}

public Object clone()
{
	Query copy = null;

	try {
		// Query implements Cloneable, so super.clone does not throw here.
		copy = (Query) super.clone();

	} catch (CloneNotSupportedException e) {
		App.logException(e);
	}

	// Property and value are deep-copied, so the copy shares neither with the original.
	if (property != null)
		copy.property = (Property) property.clone();

	if (value != null)
		copy.value = (PropertyComponent) value.clone();

	return copy;
}

/**
 * Get the property value to test.
 * @return the value
 */
public PropertyComponent getComponent()
{
	return value;
}

/**
 * Get the property on which this query performs tests.
 * @return the property
 */
public Property getProperty()
{
	return property;
}

public String isValid()
{
	// value must be non-null.
	return value.isValid();
}

/**
 * Does the provided property match the property of this query?
 * They match if they have the same class and the same name.
 */
public boolean matches(Property property)
{
	// property must be non-null. A property of another class with the same name does not match.
	if (property.getClass() != this.property.getClass())
		return false;

	return property.getName().equals(this.property.getName());
}

protected void readExternal(Rule rule, ParentPropertyComponent container, DataInput in)
throws IOException
{
	// The read order mirrors writeExternal: value, then property. The value is then given the same
	// Property object that the query holds.
	value = (PropertyComponent) RuleComponent.readFrom(rule, container, in);
	property = RuleUtil.readProperty(in, value);
	value.setProperty(property);
}

public static Query readFrom(Rule rule, ParentPropertyComponent container, DataInput in)
throws IOException
{
	Query q = new Query();
	q.readExternal(rule, container, in);
	return q;
}

public String toString()
{
	return property.getName();
}

protected void writeExternal(DataOutput out) throws IOException
{
	value.writeOn(out);			/* value is written before the property */
	RuleUtil.writeProperty(out, property);
}

public void writeOn(DataOutput out) throws IOException
{
	writeExternal(out);
}

}
