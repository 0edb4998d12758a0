/*
 * Rule component holding a text body, stored with its own version byte ahead of the base
 * component's data. setBody and the rule constructor both substitute an empty string for null, so
 * a read or newly built component always has a body.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;

public class OutputComponent extends RuleComponent {
	
	protected String body;
	/**
	 * 1: the hits output, 2: a set's trigger output. Not stored: the slot the parent keeps it in
	 * tells it.
	 */
	protected transient int type = 1;
	
	private static final int version = 3;
	
	protected OutputComponent(){}
	
	public OutputComponent(Rule rule) {
		super(rule);
		this.body = new String();
	}

	public OutputComponent(Rule rule, int type) {
		this(rule);
		this.type = type;
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}
	
	public String getBody() { return body; }

	public int getType() { return type; }

	/** Whether the output has a message to give. */
	public boolean hasOutput() { return body != null && body.trim().length() > 0; }

	public void setType(int type) { this.type = type; }

	public String isValid() {
		return null;
	}
	
	protected void readExternal(final Rule rule,
								final NodeDictionary dic,
								final ParentComponent parent,
								final DataInput din)
		throws IOException, ClassNotFoundException {
		
		int readVersion = FileUtil.readVersion(din);
		// A stream written by a newer format is rejected before the base data is read.
		if (readVersion > version) throw new IOException();
		
		super.readExternal(rule, dic, parent, din);

		switch (readVersion) {
		case 3:
			break;
		case 2:
			// skip obsolete string pairs
			int ct = din.readInt();
			// Version 2 streams carry a count, then that many UTF pairs between the base data and
			// the body; they must be consumed so the body is read from the right place, and a
			// count of zero or less reads nothing.
			while (ct > 0) {
				FileUtil.readUTF(din);
				FileUtil.readUTF(din);
				ct--;
			}
			break;
		case 1:
			break;
		default: throw new IOException();
		}
		
		setBody(FileUtil.readUTF(din));
	}
	
	public void setBody(String body) {
		if (body == null) {
			body = new String();
		}
		this.body = body;
	}
	
	protected void writeExternal(DataOutput dout) throws IOException {
		// The write order must mirror readExternal: own version byte, base data, then body.
		dout.writeByte(version);
		super.writeExternal(dout);
		FileUtil.writeUTF(dout, body);
	}
}
// EOF OutputComponent.java
