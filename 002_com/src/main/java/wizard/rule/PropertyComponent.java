package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.Property;

/**
 * PropertyComponent is a rule component which maintains a Property and
 * an optional SetComponent.
 */
public abstract class PropertyComponent extends RuleComponent
{
	private static final int version = 2;

	protected Property property     = null;
	protected SetComponent setComponent = null;

protected PropertyComponent()
{
	super();
}

protected PropertyComponent(Rule rule)
{
	super(rule);
}

public PropertyComponent(Rule rule, Property property)
{
	super(rule);
	this.property = property;
}

/**
 * Add a child component to the component
 * @param component the child component to add to this component
 */
public void addChildComponent(RuleComponent component)
{
	// Type -1 lets ParentPropertyComponent take an output component as its own output.
	addChildComponent(component, -1);
}

/**
 * Add a child component to the component
 * @param component the child component to add to this component
 * @param type type of the provided component
 */
public void addChildComponent(RuleComponent component, int type)
{
	// Only the first set component is kept. A later one still gets parent and rule but is not
	// stored.
	if ((component instanceof SetComponent) && setComponent == null)
		setComponent = (SetComponent) component;

	// Null is accepted and ignored, since readRuleComponent can yield null for an absent
	// component.
	if (component != null) {
		component.setParent(this);
		component.setRule(rule);
	}
}

public Object clone()
{
	PropertyComponent copy;

	copy = (PropertyComponent) super.clone();
	if (property != null)
		copy.property = (Property) property.clone();

	/*
	 * Add clone of set component.
	 */
	if (setComponent != null) {
		// The cloned set component is reparented to the copy.
		copy.setComponent = (SetComponent) setComponent.clone();
		copy.setComponent.setParent(copy);
	}
	
	return(copy);
}

public String getName()
{
	// property must be non-null here. toString and getRelationship handle null instead.
	return property.getName();
}

/**
 * Get the property which this rule matches
 * @return the property
 */
public Property getProperty()
{
	return property;
}

public String getRelationship()
{
	if (getProperty() != null)
		return getProperty().getName();

	return null;
}

/**
 * Get SetComponent associated with component.
 * @return the component, or null if none
 */
public final SetComponent getSetComponent()
{
	return this.setComponent;
}

/**
 * Determine whether the component with the provided name is legal.  In the case of
 * a property component, there are no legal property components.
 * @param component the name of a component allegedly legal
 */
public boolean isChildPropertyLegal(String component)
{
	return false;
}

public String isValid()
{
	String reason = null;

	if (setComponent != null) {
		reason = setComponent.isValid();
		if (reason != null)
			return reason;
	}

	return reason;
}

/**
 * Read an object of this type from a stream of bytes.
 */
protected void readExternal(Rule rule, DataInput in, int vin)
throws IOException
{
	// The RuleComponent version byte is read for every vin, including 0.
	int v = FileUtil.readVersion(in);
	super.readExternal(rule, in, v);	// read common RuleComponent extensions
	switch (vin) {
	case 2:
		// Version 2 adds the set component and falls through to read the property, the order
		// writeExternal uses.
		addChildComponent(RuleUtil.readRuleComponent(in, rule, this));	// set component
		// Fall through...
	case 1:
		property = RuleUtil.readProperty(in, this);
		break;
	case 0:
		break;
	default:
		throw new UnsupportedVersion(vin);
	}
}

/**
 * Remove a child component from the component
 * @param component the child component to remove from this component
 * @return 0 if the set component was removed, otherwise the result of the super class
 */
public int removeChild(RuleComponent component)
{
	if (component == setComponent) {
		setDirty();
		setComponent = null;
		return 0;
	}

	return(super.removeChild(component));
}

/**
 * Set the property which this rule matches
 * @param property the property to set
 */
public void setProperty(Property property)
{
	this.property = property;
}

/**
 * Set SetComponent associated with component.
 * @param component the new component
 */
public final void setSetComponent(SetComponent component)
{
	this.setComponent = component;
	setDirty();
}

public String toString()
{
	// A missing property yields an empty string rather than an error.
	if (property != null)
		return property.getName();
	return "";	// NLS
}

/**
 * Write the contents of this object to a stream of bytes in a version-sensitive way.
 */
protected void writeExternal(DataOutput out)
throws IOException
{
	// This byte must stay in step with the cases in readExternal.
	out.writeByte(version);
	super.writeExternal(out);										// common RuleComponent area
	RuleUtil.writeRuleComponent(out, setComponent);	// version 2
	RuleUtil.writeProperty(out, property);						// version 1
}

}
