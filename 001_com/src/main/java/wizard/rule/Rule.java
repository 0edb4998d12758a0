/*
 * A rule document: metadata (author, description, target language and complexity, string auxiliary
 * data) plus a tree of RuleComponents rooted at head. Setters and components call setDirty to
 * track unsaved edits, though isDirty reports false for an empty rule. writeExternal emits a
 * version byte, the auxiliary pairs, the metadata and an optional head; readFrom reverses that
 * order and leaves the flag clear. The file and the inputs list are not part of the stream.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wizard.node.NodeDictionary;
import wizard.node.Selection;

public final class Rule {
	
	public static final String CATEGORIES = "Cat";
	public static final String HEADER = "Hdr";
	public static final String HELP = "Help";
	public static final String ID = "ID";
	public static final String SEVERITY = "Sev";
	
	private static int version = 2;

	/**
	 * Starts true so a newly built rule counts as unsaved once it has content.
	 */
	protected boolean dirty = true;
	protected String author = null;
	protected String description = null;
	protected transient File file = null;
	protected Selection targetLanguage;
	protected int targetComplexity;
	protected RuleComponent head = null;
	protected Vector inputs = null;					// Rule[]
	protected Hashtable auxdata = null;
	protected transient NodeDictionary dictionary = null;	// the one the rule was read with

	private Rule() {};

	public Rule(NodeDictionary dic, Selection targetLanguage, int targetComplexity) {
		this(targetLanguage, targetComplexity);
		this.dictionary = dic;
	}

	public Rule(Selection targetLanguage, int targetComplexity) {
		this.targetLanguage = targetLanguage;
		this.targetComplexity = targetComplexity;
	}
	
	public void accept(RuleVisitor v) {
		if (head != null) head.accept(v);
	}
	
	public void addInput(Rule r) {
		setDirty();
		if (inputs == null) inputs = new Vector();
		inputs.addElement(r);
	}

	public String getAuthor() { return author; }

	/**
	 * Never returns null: a missing table or key yields an empty string, which putAux relies on
	 * when it compares values.
	 */
	public String getAux(String key) {
		if (auxdata == null) return new String();
		String val = (String) auxdata.get(key);
		if (val == null) val = new String();
		return val;
	}
	
	public String getDescription() { return description; }

	public final File getFile() { return file; }
	
	public RuleComponent getHead() { return head; }

	public NodeDictionary getDictionary() { return dictionary; }

	/**
	 * The rules of a rule file, or of every ".rule" file of a directory.
	 */
	public static Enumeration getRules(File file, NodeDictionary dic) throws IOException {
		Vector rules = new Vector();
		String[] names = file.isDirectory() ? file.list() : new String[] { null };
		for (int i = 0; i < names.length; i++) {
			File f = names[i] == null ? file : new File(file, names[i]);
			if (names[i] != null && !names[i].endsWith(".rule"))
				continue;
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
			try {
				Rule r = readFrom(dic, in);
				r.setFile(f);
				rules.addElement(r);
			} catch (ClassNotFoundException e) {
				throw new IOException(e.getMessage());
			} finally {
				in.close();
			}
		}
		return rules.elements();
	}

	public String getName() {
		if (this.file == null)
			return "Unnamed";
		return this.file.getName();
	}
	
	public boolean isDirty() { return this.dirty && ! isEmpty(); }

	/**
	 * A head whose toString is -none- counts as empty, the same as a null head.
	 */
	public boolean isEmpty() { return head == null || head.toString().equals("-none-"); }

	/**
	 * Any exception thrown from the component tree is logged and turned into a generic message
	 * instead of propagating.
	 */
	public String isValid() {
		try {
			if (head == null)
				return "Rule is empty";
			return head.isValid();
		} catch (Exception e) {
			App.logException(e);
			return "Rule is invalid";
		}
	}
	
	/**
	 * Null is stored as an empty string, and the rule turns dirty only when the stored value
	 * changes, so writing the same value again keeps it clean.
	 */
	public void putAux(String key, String value) {
		if (auxdata == null) auxdata = new Hashtable();
		if (value == null) value = new String();
		if (! getAux(key).equals(value)) {
			setDirty();
			auxdata.put(key, value);
		}
	}
		
	protected void readExternal(final NodeDictionary dic, final DataInput din)
		throws IOException, ClassNotFoundException {

		this.dirty = false;	// don't want to be dirty until we finish.
		
		int ct;

		// Version 2 puts the auxiliary pairs ahead of the shared fields; version 1 streams go
		// straight to the author.
		switch (FileUtil.readVersion(din)) {
		case 2:
			ct = din.readInt();
			// With a count of zero or less auxdata stays null, matching what writeExternal emits
			// when there is no data.
			if (ct > 0) auxdata = new Hashtable();
			while (ct > 0) {
				String tag = din.readUTF();
				String value = din.readUTF();
				auxdata.put(tag, value);
				ct--;
			}
			break;
		case 1:
			break;
		default:
			throw new IOException();
		}
		
		this.author = FileUtil.readUTF(din);

		this.description = FileUtil.readUTF(din);

		this.targetComplexity = din.readInt();

		this.targetLanguage = Selection.readFrom(din);

		// The head is read with a null parent, so it cannot be a PropertyComponent, which needs a
		// parent to resolve its name.
		if (din.readBoolean())
			this.head = RuleComponent.readFrom(this, dic, null, din);
	}

	public static Rule readFrom(final NodeDictionary dic, final DataInput din)
		throws IOException, ClassNotFoundException {
		
		Rule rule = new Rule();
		rule.dictionary = dic;
		rule.readExternal(dic, din);
		return rule;
	}

	public void setAuthor(String auth) {
		// An empty string is stored as null, and dirty is set only on a real change: null to null,
		// or "a" to "a", leaves the flag alone.
		if (auth != null && auth.length() == 0) auth = null;
		if (auth == null) { if (this.author != null) setDirty(); }
		else if (this.author == null || this.author.equals(auth) == false) {
			setDirty();
		}
		this.author = auth;
	}

	public void setClean() {
		this.dirty = false;
	}

	public void setDescription(String desc) {
		if (desc != null && desc.length() == 0) desc = null;
		if (desc == null) { if (this.description != null) setDirty(); }
		else if (this.description == null || this.description.equals(desc) == false) {
			setDirty();
		}
		this.description = desc;
	}

	public void setDirty() {
		this.dirty = true;
	}

	public final void setFile(File f) { this.file = f; }
	
	public void setHead(RuleComponent n) {
		setDirty();
		this.head = n;
	}

	public String toString() { return this.getName(); }
	
	protected void writeExternal(final DataOutput dout) throws IOException {
		dout.writeByte(Rule.version);

		if (auxdata != null) {
			dout.writeInt(auxdata.size());
			for (Enumeration e = auxdata.keys(), v = auxdata.elements(); v.hasMoreElements(); ) {
				String tag = (String) e.nextElement();
				String value = (String) v.nextElement();
				dout.writeUTF(tag);
				dout.writeUTF(value);
			}
		} else
			dout.writeInt(0);

		FileUtil.writeUTF(dout, this.author);

		FileUtil.writeUTF(dout, this.description);
		
		dout.writeInt(this.targetComplexity);
		this.targetLanguage.writeOn(dout);
		
		// The presence flag lets readExternal skip the head when the rule has none.
		if (head == null)
			dout.writeBoolean(false);
		else {
			dout.writeBoolean(true);
			head.writeOn(dout);
		}
	}
	
	public void writeOn(final DataOutput dout) throws IOException {
		this.writeExternal(dout);
	}
}
// EOF Rule.java
