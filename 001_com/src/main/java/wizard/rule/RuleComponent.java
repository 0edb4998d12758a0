/*
 * Base of the rule component tree: each component knows its rule, its parent and an optional UI
 * peer. setDirty carries a change to the UI, up the parent chain and to the rule. Components are
 * stored polymorphically: writeOn writes the class name, then each class's writeExternal adds its
 * version byte and calls up the hierarchy. readFrom loads the named class by reflection, creates
 * it through its no-argument constructor and lets readExternal consume the same sequence.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.rule.gui.RuleComponentUI;

public abstract class RuleComponent implements Cloneable {
	
	private static final int version = 2;

	/**
	 * Not written to the stream; readFrom restores it through setRule.
	 */
	protected transient Rule rule = null;
	protected RuleComponentUI ui = null;
	protected PropertyComponent parent = null;

	protected RuleComponent() {}

	public RuleComponent(Rule rule) {
		this.rule = rule;
		this.parent = null;
		this.ui = null;
	}

	public RuleComponent(Rule rule, PropertyComponent parent) {
		this.rule = rule;
		this.parent = parent;
		this.ui = null;
	}
	
	/**
	 * Notifies only the UI peer; setDirty also walks upward to the parent and rule.
	 */
	public final void _setDirty() {
		if (ui != null) ui.setDirty();
	}
	
	public abstract Object accept(RuleVisitor visitor);

	/**
	 * A copy without UI peer and parent; subclasses copy their children.
	 */
	public Object clone() {
		try {
			RuleComponent c = (RuleComponent) super.clone();
			c.ui = null;
			c.parent = null;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * The position of this component among the queries of a LogicComponent parent, else -1.
	 */
	public int getIndex() {
		return parent instanceof LogicComponent ? ((LogicComponent) parent).indexOf(this) : -1;
	}

	public final PropertyComponent getParent() {
		return parent;
	}

	public Rule getRule() {
		return this.rule;
	}

	public final RuleComponentUI getUI() {
		return this.ui;
	}

	public abstract String isValid();

	protected void readExternal(final Rule rule, final NodeDictionary dic,
								final ParentComponent parent,
								final DataInput din)
		throws IOException, ClassNotFoundException {
		
		readExternalRuleComponent(rule, dic, parent, din);
	}
	
	protected void readExternalRuleComponent(final Rule rule,
									final NodeDictionary dic,
									final ParentComponent parent,
									final DataInput din)
		throws IOException, ClassNotFoundException {

		int readVersion = FileUtil.readVersion(din);
		// parent is assigned before the version check, so it is set even when the version is
		// rejected.
		this.parent = parent;
		
		switch (readVersion) {
		case 2:
			break;
		case 1:
			// older format carries an extra component; read and discard it
			if (din.readBoolean()) RuleComponent.readFrom(rule, dic, parent, din);
			break;
		default:
			throw new IOException();
		}
	}

	public static RuleComponent readFrom(final Rule rule,
										 final NodeDictionary dic,
										 final ParentComponent parent,
										 final DataInput din)
		throws IOException {
		
		try {
			String name = din.readUTF();
			// The class is loaded without initialization, and anything that is not a RuleComponent
			// is rejected before it is instantiated.
			Class cls = Class.forName(name, false, RuleComponent.class.getClassLoader());
			if (!RuleComponent.class.isAssignableFrom(cls)) throw new IOException(name);
			RuleComponent rc = (RuleComponent) cls.newInstance();
			// setDirty runs before the rule is assigned, so on an instance whose constructor
			// leaves parent and ui null this marks nothing dirty.
			rc.setRule(rule);
			rc.readExternal(rule, dic, parent, din);
			return rc;
		} catch (IllegalAccessException e) {
			// Every reflection failure is reported as a plain IOException without the cause.
			throw new IOException();
		} catch (InstantiationException e) {
			throw new IOException();
		} catch (ClassNotFoundException e) {
			throw new IOException();
		}
	}

	/**
	 * Components without children reject removal; ParentComponent overrides this.
	 */
	public void remove(RuleComponent r) {
		throw new IllegalArgumentException();
	}

	/**
	 * Removes a child; returns which slot it held where the subclass tells them apart, else -1.
	 */
	public int removeChild(RuleComponent r) {
		remove(r);
		return -1;
	}

	/**
	 * The parent's setDirty repeats this step, so the mark climbs to the root and reaches the rule
	 * at each level.
	 */
	public final void setDirty() {
		_setDirty();
		if (this.parent != null) this.parent.setDirty();
		if (this.rule != null) this.rule.setDirty();
	}
	
	/**
	 * Marks the old parent chain dirty before switching; the new parent is not marked.
	 */
	public final void setParent(PropertyComponent n) {
		setDirty();
		this.parent = n;
	}
	
	public final void setRule(Rule rule) {
		setDirty();
		this.rule = rule;
	}

	public final void setUI(RuleComponentUI ui) {
		this.ui = ui;
	}
	
	protected void writeExternal(final DataOutput dout) throws IOException {
		writeExternalRuleComponent(dout);
	}

	protected final void writeExternalRuleComponent(final DataOutput dout) throws IOException {
		dout.writeByte(RuleComponent.version);
	}
	
	public void writeOn(final DataOutput dout) throws IOException {
		// The class name must come first because readFrom reads it before handing off to
		// readExternal.
		dout.writeUTF(getClass().getName());
		writeExternal(dout);
	}
}
// EOF RuleComponent.java
