package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.rule.gui.DefaultSetOpUI;

/**
 * A set operator: combines the set of its parent with the set labelled by its operand. Types:
 * 0 union, 1 intersection, 2 left minus right, 3 right minus left, 4 symmetric difference.
 * Stored as a version byte, the ParentComponent data (with the trigger output and label), the
 * conditions, operand and type.
 */
public class SetOpComponent extends SetComponent {

	private static final int version = 1;

	public static final int UNION = 0;
	public static final int INTERSECTION = 1;
	public static final int LEFT_MINUS_RIGHT = 2;
	public static final int RIGHT_MINUS_LEFT = 3;
	public static final int SYMMETRIC_DIFFERENCE = 4;

	protected static final String[] typeNames = {
		"Union", "Intersection", "Left - Right", "Right - Left", "Symmetric Difference" };

	protected int type = UNION;
	protected String operand = "";

	protected SetOpComponent() {
	}

	public SetOpComponent(Rule rule) {
		super(rule);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	public String getName() {
		return getTypeName();
	}

	public String getOperand() {
		return operand;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName(type);
	}

	protected void readExternal(Rule rule, NodeDictionary dic, ParentComponent parent,
			DataInput in) throws IOException, ClassNotFoundException {
		int v = FileUtil.readVersion(in);
		if (v != version)
			throw new IOException();
		super.readExternal(rule, dic, parent, in);
		readConditions(rule, dic, in);
		operand = FileUtil.readUTF(in);
		if (operand == null)
			operand = "";
		type = in.readInt();
	}

	public void setOperand(String operand) {
		setDirty();
		this.operand = operand == null ? "" : operand;
	}

	public void setOperandValid(boolean valid) {
		if (getUI() instanceof DefaultSetOpUI)
			((DefaultSetOpUI) getUI()).setOperandValid(valid);
	}

	public void setType(int type) {
		setDirty();
		this.type = type;
	}

	public String toString() {
		return getTypeName();
	}

	public static String typeName(int type) {
		return type >= 0 && type < typeNames.length ? typeNames[type] : null;
	}

	protected void writeExternal(DataOutput out) throws IOException {
		out.writeByte(version);
		super.writeExternal(out);
		writeConditions(out);
		FileUtil.writeUTF(out, operand);
		out.writeInt(type);
	}
}
