package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.node.Property;

/**
 * ParentComponent is a property component that owns a logic component and an optional
 * code component.  Property components added to it are handed on to the logic component,
 * which holds the queries whose values make up the children of this component.
 */
public abstract class ParentComponent extends ParentPropertyComponent {

	private static final int version = 2;
	private static final String nlName = "ParentComponent";	// NLS

	protected LogicComponent logicComponent;
	protected CodeComponent code = null;

protected ParentComponent() { }

public ParentComponent(Rule rule)
{
	super(rule);

	logicComponent = new LogicComponent(rule);
	logicComponent.setParent(this);
}

public void addChildComponent(RuleComponent component)
{
	// super.addChildComponent(component) calls back into the two-argument overload below with type
	// -1.
	if (component instanceof OutputComponent) {
		if (((OutputComponent) component).getType() == 1) {
			addChildComponent(component, 1);
		}
	}

	super.addChildComponent(component);
}

public void addChildComponent(RuleComponent component, int type)
{
	// Code and logic components are tested before the property branch, so only other property
	// components are forwarded.
	if (component instanceof CodeComponent)
		code = (CodeComponent) component;

	else if (component instanceof LogicComponent) {
		// Only the first logic component is adopted here and passed on to get its parent and rule.
		// Any later one is nested inside it instead.
		if (logicComponent == null)
			logicComponent = (LogicComponent) component;
		else {
			logicComponent.addChildComponent(component, type);
			return;	// prevent passing it on to the super class
		}

	} else if ((component instanceof PropertyComponent) &&
	    !(component instanceof SetComponent)) {
		// logicComponent must be set here. Property components other than set components live in
		// the logic component. A set component falls through and becomes this component's own.
		logicComponent.addChildComponent(component);
		return;	// prevent passing it on to the super class
	}

	super.addChildComponent(component, type);
}

/**
 * Add a query that tests the value of a property.
 */
public RuleComponent addQuery(Property property)
{
	// Created through addChildComponent so the new logic component gets this component as parent
	// and the rule set.
	if (logicComponent == null)
		addChildComponent(new LogicComponent(rule));

	return logicComponent.addQuery(property);
}

/**
 * Add a query that tests the value of a property.
 */
public void addQuery(Query query)
{
	if (logicComponent == null)
		addChildComponent(new LogicComponent(rule));
	
	logicComponent.addQuery(query);
}

public Object clone()
{
	ParentComponent copy;

	// super.clone copies the output and set components. Code and logic are cloned here and
	// reparented, so the copy shares no child with the original.
	copy = (ParentComponent) super.clone();
	if (code != null) {
		copy.code = (CodeComponent) code.clone();
		copy.code.setParent(copy);
		copy.code.setRule(copy.rule);

	}
	if (logicComponent != null) {
		copy.logicComponent = (LogicComponent) logicComponent.clone();
		copy.logicComponent.setParent(copy);
		copy.logicComponent.setRule(copy.rule);
	}

	return copy;
}

public Enumeration getChildren()
{
	Vector left;
	Vector tests;
	Enumeration e;
	Query head;
	
	left = new Vector();
	// Children are the value components of the logic component's conditions, in condition order,
	// and empty when there are none. logicComponent must be non-null; it is null after removeChild
	// takes it out.
	tests = logicComponent.getConditions();
	if (tests != null) {
		e = tests.elements();
		while (e.hasMoreElements()) {
			head = (Query) e.nextElement();
			left.addElement(head.getComponent());
		}
	}

	return(left.elements());
}

/**
 * Get the local code component.
 * @return the code component, or null if none.
 */
public final CodeComponent getCode()
{
	return this.code;
}

public LogicComponent getLogicComponent()
{
	return this.logicComponent;
}

public String getName()
{
	return nlName;
}

public String isValid()
{
	String reason;

	// A fault in the code component is reported before any fault found by the base class.
	if (code != null) {
		reason = code.isValid();
		if (reason != null)
			return reason;
	}

	return(super.isValid());
}

public abstract Property	lookupCommonProperty(String name);
/**
 * Overrides the name-based lookup of the base class: the name is ignored and the context's own
 * property is returned.
 */
public	 Property	lookupProperty(String name, PropertyComponent context) { return context.getProperty(); }

/**
 * Read an object of this type from a stream of bytes.
 */
protected void readExternal(Rule rule, DataInput in, int vin)
throws IOException
{
	int v;

	if (vin < 2)	// older streams carry no separate version for the base class
		v = 0;
	else
		v = FileUtil.readVersion(in);
	super.readExternal(rule, in, v);	// read common ParentPropertyComponent extensions
	switch (vin) {
	case 2:
		// The read order mirrors writeExternal: base part, logic, then code. The read logic
		// component is adopted only if logicComponent is still null; otherwise it is nested into
		// the existing one.
		LogicComponent logic = (LogicComponent) RuleUtil.readRuleComponent(in, rule, this);	// logic component
		if (logic == null) {
			App.firewall("Expected a LogicComponent");	// NLS
			logic = new LogicComponent(rule);
		}
		addChildComponent(logic);
		addChildComponent(RuleUtil.readRuleComponent(in, rule, this)); 		// code component
		break;
	case 1:
		// Version 1 streams hold no logic component. One is made first so the components read next
		// can be forwarded into it.
		addChildComponent(new LogicComponent(rule));
		addChildComponent(RuleUtil.readRuleComponent(in, rule, this));
		addChildComponent(RuleUtil.readRuleComponent(in, rule, this));
		break;
	default:
		throw new UnsupportedVersion(vin);
	}
}

public int removeChild(RuleComponent component)
{
	// Returns -1 for code or logic. The base classes return 1 for output and 0 for the set
	// component.
	if (component == code) {
		setDirty();
		code = null;
		return -1;

	} else if (component == logicComponent) {
		setDirty();
		logicComponent = null;
		return -1;  
	}


	return(super.removeChild(component));
}

/**
 * Set the local code component.
 * @param component the new code component
 */
public final void setCode(CodeComponent component)
{
	setDirty();
	code = component;
}

public void setLogicComponent(LogicComponent providedLogicComponent)
{
	logicComponent = providedLogicComponent;
}

/**
 * Write the contents of this object to a stream of bytes in a version-sensitive way.
 */
protected void writeExternal(DataOutput out)
throws IOException
{
	// This byte selects the case in readExternal. The base class writes its own version byte after
	// it.
	out.writeByte(version);
	super.writeExternal(out);	// write common ParentPropertyComponent extensions
	RuleUtil.writeRuleComponent(out, logicComponent);	// logic
	RuleUtil.writeRuleComponent(out, code);				// code
}

}
