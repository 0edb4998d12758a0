/*
 * Abstract rule component that owns children: a list of Query conditions plus an optional output
 * and code component. addQuery builds a typed PropertyComponent for a property and makes this its
 * parent. Validation and removal walk conditions first, then code or output; every edit goes
 * through setDirty so the change reaches the owning rule. readExternal and writeExternal cover
 * only output and code; conditions travel separately through readConditions and writeConditions,
 * which subclasses call.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.node.NodeDictionary;
import wizard.node.Property;

public abstract class ParentComponent extends ParentPropertyComponent {

	private static final int version = 2;	// 2 adds the set component and a set's trigger output and label

	protected CodeComponent code = null;
	/**
	 * Null until the first query is added or read; every reader checks for null.
	 */
	protected Vector conditions = null; // Query[]

	protected ParentComponent() {
	}

	public ParentComponent(Rule rule) {
		super(rule);
	}

	/**
	 * Returns the new value component rather than the Query, so callers can edit it directly; a
	 * property type PropertyComponent.create does not handle throws IllegalArgumentException
	 * before anything is added.
	 */
	public RuleComponent addQuery(Property prop) {
		setDirty();
		if (conditions == null)
			conditions = new Vector();
		RuleComponent value = prop.createComponent(rule);
		value.setParent(this);
		Query q = new Query(prop, value);
		conditions.addElement(q);
		return value;
	}

	/**
	 * An output becomes the output, code the code; a logic component or any other property
	 * component becomes a query under its property, except that a second logic component goes
	 * into the first; a set component is kept as the set.
	 */
	public void addChildComponent(RuleComponent component, int type) {
		if (component instanceof OutputComponent || component instanceof SetComponent)
			super.addChildComponent(component, type);
		else if (component instanceof LogicComponent && getLogicComponent() != null)
			getLogicComponent().addChildComponent(component, type);
		else if (component instanceof CodeComponent) {
			component.setParent(this);
			setCode((CodeComponent) component);
		} else if (component instanceof PropertyComponent) {
			setDirty();
			if (conditions == null)
				conditions = new Vector();
			component.setParent(this);
			conditions.addElement(new Query(((PropertyComponent) component).getProperty(), component));
		}
	}

	public final CodeComponent getCode() {
		return code;
	}

	/**
	 * The first logic component among the queries, or null.
	 */
	public LogicComponent getLogicComponent() {
		if (conditions != null)
			for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
				RuleComponent c = ((Query) e.nextElement()).getComponent();
				if (c instanceof LogicComponent)
					return (LogicComponent) c;
			}
		return null;
	}

	public String getName() {
		return getProperty() == null ? null : getProperty().getName();
	}

	public Vector getQueries() {
		return conditions;
	}

	/**
	 * Assertions, and the properties this component offers.
	 */
	public boolean isChildPropertyLegal(String name) {
		if (super.isChildPropertyLegal(name))
			return true;
		try {
			return name != null && lookupProperty(name, (RuleComponent) null) != null;
		} catch (IllegalArgumentException e) {	// NodeComponent: no such property
			return false;
		}
	}

	/**
	 * Returns the first error message found, checking each query in order, then code, then output;
	 * null means every part is valid.
	 */
	public String isValid() {
		if (conditions != null) {
			for (Enumeration e = conditions.elements(); e
					.hasMoreElements();) {
				Query q = (Query) e.nextElement();
				String msg = q.isValid();
				if (msg != null)
					return msg;
			}
		}
		if (code != null) {
			String msg = code.isValid();
			if (msg != null)
				return msg;
		}
		if (output != null) {
			String msg = output.isValid();
			if (msg != null)
				return msg;
		}
		return null;
	}

	public abstract Property lookupCommonProperty(String name);

	public abstract Property lookupProperty(String name,
			RuleComponent component);

	/**
	 * Logic and assertion names first (ParentPropertyComponent), then this node's own properties.
	 */
	public Property lookupProperty(String name, PropertyComponent component) {
		Property p = super.lookupProperty(name, component);
		return p != null ? p : lookupProperty(name, (RuleComponent) component);
	}

	/**
	 * Matching is by property class and name via Query.matches, not by object identity.
	 */
	public boolean queryContains(Property prop) {
		if (conditions == null)
			return false;
		for (Enumeration e = conditions.elements(); e.hasMoreElements();) {
			Query q = (Query) e.nextElement();
			if (q.matches(prop))
				return true;
		}
		return false;
	}

	/**
	 * Reads a count, then that many queries; a count of zero or less leaves conditions untouched,
	 * which is null on a freshly created object.
	 */
	protected void readConditions(final Rule rule, final NodeDictionary dic,
			final DataInput din) throws IOException, ClassNotFoundException {
		int ct = din.readInt();
		if (ct > 0) {
			conditions = new Vector();
			for (int i = 0; i < ct; i++)
				conditions.addElement(Query.readFrom(rule, dic, this, din));
		}
	}

	protected void readExternal(final Rule rule, final NodeDictionary dic,
			final ParentComponent parent, final DataInput din)
			throws IOException, ClassNotFoundException {

		int readVersion = FileUtil.readVersion(din);
		if (readVersion > version)
			throw new IOException();

		readExternalRuleComponent(rule, dic, parent, din);

		RuleComponent comp;
		boolean exists;

		// Each child is preceded by a presence flag, output first, then code; the casts throw
		// ClassCastException if the stream names a different component type.
		switch (readVersion) {
		case 2:
		case 1:
			exists = din.readBoolean();
			if (exists) {
				comp = RuleComponent.readFrom(rule, dic, this, din);
				output = (OutputComponent) comp;
			}
			exists = din.readBoolean();
			if (exists) {
				comp = RuleComponent.readFrom(rule, dic, this, din);
				code = (CodeComponent) comp;
			}
			if (readVersion == 2) {
				addChildComponent(RuleUtil.readRuleComponent(din, rule, this));
				if (this instanceof SetComponent) {
					addChildComponent(RuleUtil.readRuleComponent(din, rule, this), 2);
					((SetComponent) this).setLabel(FileUtil.readUTF(din));
				}
			}
			break;
		default:
			throw new IOException();
		}
	}

	/**
	 * Removes the first query whose value component is uc by identity; otherwise clears output or
	 * code if it is uc. An unknown component is ignored here, while the base class throws.
	 */
	public void remove(RuleComponent uc) {
		if (conditions != null) {
			int i = 0;
			// i advances with the enumeration so removeElementAt hits the matched query, and
			// returning right away avoids enumerating a Vector that has just changed.
			for (Enumeration e = conditions.elements(); e.hasMoreElements(); i++)
				if (((Query) e.nextElement()).getComponent() == uc) {
					setDirty();
					conditions.removeElementAt(i);
					return;
				}
		}
		if (uc == output) {
			setDirty();
			output = null;
		} else if (uc == code) {
			setDirty();
			code = null;
		}
	}

	public int removeChild(RuleComponent uc) {
		if (uc != null && uc == setComponent)
			return super.removeChild(uc);
		remove(uc);
		return -1;
	}

	public final void setCode(CodeComponent code) {
		setDirty();
		this.code = code;
	}

	public final void setOutput(OutputComponent output) {
		setDirty();
		this.output = output;
	}

	/**
	 * A null list is written as count zero so readConditions leaves it null.
	 */
	protected void writeConditions(final DataOutput dout) throws IOException {
		if (conditions != null) {
			dout.writeInt(conditions.size());
			for (Enumeration e = conditions.elements(); e.hasMoreElements();)
				((Query) e.nextElement()).writeOn(dout);
		} else
			dout.writeInt(0);
	}

	protected void writeExternal(final DataOutput dout) throws IOException {
		dout.writeByte(version);

		writeExternalRuleComponent(dout);

		// Flags and children must be written in the order readExternal reads them: output, then
		// code.
		if (output == null)
			dout.writeBoolean(false);
		else {
			dout.writeBoolean(true);
			output.writeOn(dout);
		}
		if (code == null)
			dout.writeBoolean(false);
		else {
			dout.writeBoolean(true);
			code.writeOn(dout);
		}
		RuleUtil.writeRuleComponent(dout, setComponent);
		if (this instanceof SetComponent) {
			RuleUtil.writeRuleComponent(dout, ((SetComponent) this).triggerOutput);
			FileUtil.writeUTF(dout, ((SetComponent) this).label);
		}
	}
}
// EOF ParentComponent.java
