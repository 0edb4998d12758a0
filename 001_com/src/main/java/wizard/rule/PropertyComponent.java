/*
 * Base for rule components bound to one node Property. create maps a property's class to the
 * matching component subclass. Only the property name is stored; reading resolves the name back to
 * a Property through the parent, so a parent must be supplied when deserializing.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.BooleanProperty;
import wizard.node.ChoiceProperty;
import wizard.node.NodeDictionary;
import wizard.node.NodeProperty;
import wizard.node.NumberProperty;
import wizard.node.Property;
import wizard.node.StringProperty;

public abstract class PropertyComponent extends RuleComponent {

	private static final int version = 1;

	protected Property property = null;
	protected SetComponent setComponent = null;

	protected PropertyComponent() {
	}

	protected PropertyComponent(Rule rule) {
		super(rule);
	}

	public void addChildComponent(RuleComponent component) {
		addChildComponent(component, -1);
	}

	/**
	 * Makes this the component's parent; the first set component is kept as this one's set.
	 */
	public void addChildComponent(RuleComponent component, int type) {
		if (component instanceof SetComponent && setComponent == null)
			setComponent = (SetComponent) component;
		if (component != null) {
			component.setParent(this);
			component.setRule(rule);
		}
		setDirty();
	}

	public PropertyComponent(Rule rule, Property prop) {
		super(rule);
		this.property = prop;
	}

	/**
	 * The first matching instanceof test decides the subclass; node properties are attached with
	 * setProperty rather than passed to a constructor, and any other type throws
	 * IllegalArgumentException.
	 */
	public static RuleComponent create(Rule rule, Property prop) {
		if (prop instanceof NodeProperty) {
			NodeComponent nc = new NodeComponent(rule);
			nc.setProperty((NodeProperty) prop);
			return nc;
		} else if (prop instanceof BooleanProperty) {
			return new BooleanComponent(rule, prop);
		} else if (prop instanceof ChoiceProperty) {
			return new ChoiceComponent(rule, prop);
		} else if (prop instanceof StringProperty) {
			return new StringComponent(rule, prop);
		} else if (prop instanceof NumberProperty) {
			return new NumberComponent(rule, prop);
		} else {
			throw new IllegalArgumentException();
		}
	}

	public String getName() {
		return this.property.getName();
	}

	public Property getProperty() {
		return property;
	}

	public String getRelationship() {
		return getProperty() == null ? null : getProperty().getName();
	}

	public final SetComponent getSetComponent() {
		return setComponent;
	}

	public boolean isChildPropertyLegal(String name) {
		return false;
	}

	/**
	 * The 3-argument form the logic components read through: the RuleComponent part, then for
	 * version 1 the property name, resolved through the nearest ParentComponent above.
	 */
	protected void readExternal(Rule rule, DataInput din, int vin) throws IOException {
		try {
			readExternalRuleComponent(rule, rule == null ? null : rule.getDictionary(),
				RuleUtil.parentComponentOf(parent), din);
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		}
		if (vin == 1) {
			String name = din.readUTF();
			this.property = RuleUtil.parentComponentOf(parent).lookupProperty(name, this);
			if (this.property == null)
				throw new IOException(name);
		} else if (vin != 0)
			throw new IOException();
	}

	public int removeChild(RuleComponent component) {
		if (component != null && component == setComponent) {
			setDirty();
			setComponent = null;
			return 0;
		}
		return super.removeChild(component);
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	protected void readExternal(final Rule rule, final NodeDictionary nodedic,
								final ParentComponent parent,
								final DataInput din)
		throws IOException, ClassNotFoundException {

		int readVersion = FileUtil.readVersion(din);
		if (readVersion > version) {
			throw new IOException();
		}

		super.readExternal(rule, nodedic, parent, din);

		String name;
		switch (readVersion) {
		case 1:
			name = din.readUTF();
			// parent must be non-null here; a name the parent cannot resolve raises IOException
			// carrying that name.
			this.property = parent.lookupProperty(name, this);
			if (this.property == null) {
				throw new IOException(name);
			}
			return;
		default:
			throw new IOException();
		}
	}
	
	public String toString() { return this.property.getName(); }

	protected void writeExternal(final DataOutput dout) throws IOException {
		dout.writeByte(version);
		super.writeExternal(dout);
		// Uses plain writeUTF to match the readUTF in readExternal, so property may not be null
		// when writing.
		dout.writeUTF(this.property.getName());
	}
}
// EOF PropertyComponent.java
