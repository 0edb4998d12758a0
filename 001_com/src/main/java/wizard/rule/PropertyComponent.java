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

	protected PropertyComponent() {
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
