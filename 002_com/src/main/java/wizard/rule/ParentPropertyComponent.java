package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.WizardConstants;
import wizard.node.LogicProperty;
import wizard.node.NodeDictionary;
import wizard.node.NumberAssertProperty;
import wizard.node.Property;

/**
 * ParentPropertyComponent defines a Property Component which maintains its own
 * numeric output component.
 */
public abstract class ParentPropertyComponent extends PropertyComponent
{
	private static final int version = 1;

	// LogicProperty and Assertion name values
	static final String nlLogicProperty = "LogicProperty:";	// NLS
	static final String nlAssertion = "Assertion";

	protected OutputComponent	output = null;
protected ParentPropertyComponent() { }

public ParentPropertyComponent(Rule rule)
{
	super(rule);
}

/**
 * Add a child component to the component.
 * An output component added with any type other than 2 becomes the
 * local output component and is made numerical.
 * @param component the child component to add to this component
 * @param type type of output
 */
public void addChildComponent(RuleComponent component, int type)
{
	// Type 2 is the only type not taken as the output. The one-argument add passes -1, so it is
	// taken. A new output replaces any earlier one and is forced to type 1.
	if (component instanceof OutputComponent && type != 2) {
		output = (OutputComponent) component;
		output.setType(1);
	}

	super.addChildComponent(component, type);
}

public Object clone()
{
	ParentPropertyComponent copy;

	copy = (ParentPropertyComponent) super.clone();
	// The output is cloned and reparented, so the copy does not share it with the original.
	if (output != null) {
		copy.output = (OutputComponent) output.clone();
		copy.output.setParent(copy);
		copy.output.setRule(copy.rule);
	}

	return copy;
}

/**
 * Get the local output component.
 * @return the output component, or null if none
 */
public final OutputComponent getOutput()
{
	return output;
}

/**
 * Determine whether the component with the provided name is legal.  In the case of
 * a parent property component, the child components may be assertions.
 * @param component the name of a component allegedly legal
 */
public boolean isChildPropertyLegal(String component)
{
	if (nlAssertion.equals(component))
		return true;

	return false;
}

public String isValid()
{
	String reason;

	if (output != null) {
		reason = output.isValid();
		if (reason != null)
			return reason;
	}

	if (setComponent != null)
		return setComponent.isValid();		// check the set component

	return null;							// nothing wrong
}

public Property	lookupProperty(String name, PropertyComponent context)
{
	// Each call returns a new NumberAssertProperty.
	if (nlAssertion.equals(name))
		return new NumberAssertProperty();

	// The text after the prefix names the logic type: "LogicProperty:X" passes "X" to
	// getTypeForName. A null name yields null.
	if (name != null && name.startsWith(nlLogicProperty))
		return new LogicProperty(LogicComponent.getTypeForName(
			name.substring(nlLogicProperty.length())));
	return null;
}

/**
 * Read an object of this type from a stream of bytes.
 */
protected void readExternal(Rule rule, DataInput in, int version)
throws IOException
{
	int v;

	switch (version) {
	case 1:									// Property is followed by a component
		v = FileUtil.readVersion(in);
		super.readExternal(rule, in, v);	// read common PropertyComponent extensions
		// The output component comes after the base part, matching writeExternal.
		addChildComponent(RuleUtil.readRuleComponent(in, rule, this));
		break;
	case 0:									// stored with base class
		// Version 0 hands 0 to PropertyComponent. It still reads its own version byte from the
		// stream, then reads only the RuleComponent part.
		super.readExternal(rule, in, 0);
		break;
	default:
		throw new UnsupportedVersion(version);
	}
}

/**
 * RuleComponent.readFrom reads every component through this form: the logic components read on
 * through the versioned form below. ParentComponent keeps its own.
 */
protected void readExternal(Rule rule, NodeDictionary dic, ParentComponent parent, DataInput in)
throws IOException, ClassNotFoundException
{
	this.parent = parent;
	readExternal(rule, in, FileUtil.readVersion(in));
}

/**
 * Remove a child component from the component
 * @param component the child component to remove from this component
 * @return 1 if the output component was removed, otherwise the result of the super class
 */
public int removeChild(RuleComponent component)
{
	// Returns 1 to tell the output apart from the set component (0) and from ParentComponent's
	// code and logic (-1).
	if (component == output) {
		setDirty();
		output = null;
		return 1;
	}

	return(super.removeChild(component));
}

/**
 * Set the local output component.
 * @param component the component with the output value
 */
public void setOutput(OutputComponent component)
{
	setOutput(component, 1);
}

/**
 * Set the local output component.
 * @param component the new output component
 * @param type type of the provided component
 */
public void setOutput(OutputComponent component, int type)
{
	// Only type 1 is accepted. Any other type raises a firewall and leaves the output unchanged.
	if (type == 1) {
		setDirty();
		this.output = component;
	} else
		App.firewall(WizardConstants.get("illegal.output.type"));
}

/**
 * Write the contents of this object to a stream of bytes in a version-sensitive way.
 */
protected void writeExternal(DataOutput out)
throws IOException
{
	// This byte must match case 1 in readExternal.
	out.writeByte(version);
	super.writeExternal(out);	// write common PropertyComponent extensions
	RuleUtil.writeRuleComponent(out, output);
}

}
