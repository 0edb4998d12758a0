/*
 * Holds one rule, meaning a tree of rule components under a head node together with author,
 * description, target language, target complexity and a string table of auxiliary data, and reads
 * and writes it in a versioned binary format. The static getRule and getRules load rules from
 * files whose names end in ".rule", and readFrom builds a rule from any DataInput through
 * readExternal. Every setter that changes content calls setDirty, so callers can check isDirty and
 * call setClean after saving. The order of fields in writeExternal must match the version 3 branch
 * of readExternal.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * A Rule entity. This object is the entrance point for any rule operation.
 */
public final  class Rule {
	public static final String nlCATEGORIES = "Cat";
	public static final String nlHEADER     = "Hdr";
	public static final String nlHELP       = "Help";
	/**
	 * nlID is the auxiliary-data key under which the constructor stores nlDefaultID.
	 */
	public static final String nlID         = "ID";
	public static final String nlSEVERITY   = "Sev";

	public static final String nlDotRule = ".rule";

	/**
	 * Default ID. Used during rule generation when {@link wizard.node.NodeDictionary NodeDictionary}'s enforceIntegerID is set to true
	 */
	public final static String nlDefaultID = "1000";

	/**
	 * If true, uses relative paths instead of absolute when persisting the file. 
	 */
	private transient boolean persistRelative = false;

	/**
	 * Written as the first byte of every saved rule, so it must match the newest case handled in
	 * readExternal.
	 */
	private static int version;

	///////////////////////////////////////////
	// constructors and initialization

	static {
		version = 3;
	}
	public Rule (NodeDictionary dict) {
		this(dict, new Selection(), 0);
	}

	/**
	 * When the dictionary enforces integer IDs, the default ID goes straight into auxdata without
	 * setDirty, so a new rule starts clean.
	 */
	public Rule (NodeDictionary dictionary, Selection language, int cpx) {
		this.dict = dictionary;
		this.targetLanguage = language;
		this.targetComplexity = cpx;
		if (dict.getEnforceIntegerID()) {
			auxdata = new Hashtable();
			auxdata.put(nlID, nlDefaultID);
		}
	}

	// used when reading a rule
	private Rule () {
	}

	///////////////////////////////////////////
	// access methods

	public void accept(RuleVisitor visitor) {
		if (head != null) {
			head.accept(visitor);
		}
	}

	/**
	 * Creates the input list on first use; duplicates are not checked, so adding the same rule
	 * twice stores it twice.
	 */
	public void addInput(Rule rule) {
		setDirty();
		if (inputs == null) 
			inputs = new Vector();
		inputs.addElement(rule);
	}

	public String getAuthor () {
		return this.author;
	}

	/**
	 * An empty string stands for both a missing table and a missing key, so callers cannot tell an
	 * absent key from one stored as empty.
	 */
	public String getAux (final String key) {
		String result;
		if (auxdata == null) {
			result = new String();
		} else {
			result = (String)auxdata.get(key);
			if (result == null) {
				result = new String();
			}
		}
		return result;
	}

	public String getDescription () {
		return this.description;
	}

	/**
	 * Returns the {@link wizard.node.NodeDictionary NodeDictionary} used to create this Rule.
	 */
	public NodeDictionary getDictionary () {
		return this.dict;
	}

	public final File getFile() {
		return this.file;
	}

	/**
	 * Returns a String that can be used to persist this rule as a file.
	 * The relative nature of the result depends on {@link #getPersistRelative() getPersistRelative()}.
	 * @param relativePath if relativeness of results is needed, a path that is considered the root.
	 */
	public String getFileString(final File relativePath) {
		// The file must already be set, since it is used without a null check; the canonical path
		// is tried first and the absolute path is the fallback when that fails.
		String result;
		try {
			result = file.getCanonicalPath();
		} catch (IOException cause) {
			App.logException(cause);
			result = file.getAbsolutePath();
		}
		// In relative mode with no root, only the bare file name is kept, and the same happens
		// when the relative path cannot be computed.
		if (persistRelative) {
			if (relativePath == null) {
				result = file.getName();
			} else {
				try {
					result = FileUtil.getRelativePath(relativePath, file);
				} catch (IOException cause) {
					App.logException(cause);
					result = file.getName();
				}
			}
		}
		return result;
	}

	public RuleComponent getHead () {
		return this.head;
	}

	/**
	 * Returns the filename used when the Rule was read from the filesystem.
	 */
	public String getName() {
		if (file == null) {
			return WizardConstants.get("unnamed");
		}
		return file.getName();
	}

	/**
	 * @see #setPersistRelative(boolean)
	 */
	public boolean getPersistRelative() {
		return persistRelative;
	}

	public static Rule getRule(final File file, final NodeDictionary dict) {
		Rule result = null;
		try {
			// Null comes back when the file is missing, lacks the ".rule" suffix, or reading
			// throws an IOException, which is logged rather than passed on.
			if (file.exists() && file.getName().endsWith(nlDotRule)) {
				DataInputStream dis = new DataInputStream(new FileInputStream(file));
				try {
					result = Rule.readFrom (dict, (DataInput)dis);
					result.setFile(file);
				} finally {
					dis.close();
				}
			}
		} catch (IOException cause) {
			App.logException(cause);
		}
		return result;
	}

	/**
	 * Method getRules returns an Enumeration of Rules, found at path.
	 * If the path is a directory, all files with .rule file extensions are considered.
	 * If the path is a file, only it is considered.
	 * Load errors are ignored.
	 * @see #getRule(File, NodeDictionary)
	 */
	public static Enumeration getRules(final File path, final NodeDictionary dict) {
		// Null comes back when the path does not exist, and any element of the enumeration may be
		// null when its rule fails to load.
		Enumeration result = null;
		if (path.exists()) {
			if (path.isDirectory()) {
				final String[] rules = path.list(ruleFilter);
				final File file = path;
				// Rules load lazily, one file per nextElement call, so a directory listing is not
				// read in full until the caller walks it.
				final Enumeration o = new Enumeration() {
					int index= 0;

					public boolean hasMoreElements() {
						return index< rules.length;
					}
					public Object nextElement() {
						return getRule(new File (file, rules[index++]), dict);
					}
				};
				result = o;
			} else {
				// A plain file is wrapped as a one-element enumeration even if it is not a ".rule"
				// file, in which case the element is null.
				Vector rules = new Vector();
				rules.addElement(getRule(path, dict));
				result = rules.elements();
			}
		}
		return result;
	}
	public boolean isDirty () {
		return this.dirty;
	}

	public boolean isEmpty () {
		// A rule counts as empty when it has no head or when the head's text equals the
		// WizardConstants text for key "non".
		return (this.head == null || this.head.toString().equals(WizardConstants.get("non"))) ;
	}

	/**
	 * Returns the head's own validity message, while any exception during the check is logged and
	 * reported as the "rule.invalid" text.
	 */
	public String isValid () {
		try {
			if (head == null) {
				return WizardConstants.get("rule.empty");
			}
			return head.isValid();
		} catch (Exception cause) {
			App.logException(cause);
			return WizardConstants.get("rule.invalid");
		}
	}

	public void putAux(final String key, String value) {
		if (auxdata == null) {
			auxdata = new Hashtable();
		}
		if (value == null) {
			value = new String();
		}
		// Null is stored as an empty string, so putting null for an absent key leaves the table
		// unchanged and the rule clean.
		if (!getAux(key).equals(value)) {
			setDirty();
			auxdata.put(key, value);
		}
	}

	protected void readExternal(final NodeDictionary dictionary, final DataInput in) throws IOException {
		dict = dictionary;
		// Reading resets dirty so that a freshly loaded rule counts as saved.
		dirty = false; 
		try {
			int vers = FileUtil.readVersion((DataInput)in);
			// The cases fall through on purpose: version 3 reads the dictionary name and then the
			// aux table, version 2 reads only the aux table, and version 1 reads neither.
			switch (vers) {
			case 3:
				String expectedDictionarySymbolicName = FileUtil.readUTF(in);
				final String shortName = dictionary.getName();
				// The name comparison ignores case, and a null stored name skips the check.
				if (expectedDictionarySymbolicName != null && !expectedDictionarySymbolicName.equalsIgnoreCase(shortName)) {
					throw new DictionaryMismatchException(WizardConstants.get("rule.uses") + 
							expectedDictionarySymbolicName + 
							WizardConstants.get("dictionary") +
							shortName + 
							WizardConstants.get("dictionary.expected"));
				}
			case 2:
				auxdata = RuleUtil.readStringHashtable(in);
			case 1:
				break;
			default:
				throw new UnsupportedVersion(vers);
			}
			// These fields follow in the same order for all three versions.
			author = FileUtil.readUTF(in);
			description = FileUtil.readUTF(in);
			targetComplexity = in.readInt();
			targetLanguage = Selection.readFrom(in);
			head = (NodeComponent)RuleUtil.readRuleComponent(in, this, null);
		} catch (IllegalArgumentException cause) {
			throw new IOException(cause.getMessage());
		}			
	}

	public static Rule readFrom(final NodeDictionary dictionary, final DataInput in) throws IOException {
		// Uses the private constructor, so targetLanguage and the other fields come only from the
		// stream.
		Rule result = new Rule();
		result.readExternal(dictionary, in);

		return result;
	}

	public static String readSource(File file) throws IOException {
		String result = null;
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(new FileInputStream(file));
			int vers = FileUtil.readVersion((DataInput)stream);
			// Only version 3 stores the dictionary name, which this returns; versions 1 and 2 give
			// null.
			switch (vers) {
			case 3:
				result= FileUtil.readUTF(stream);
			case 1:
			case 2:
				break;
			default:
				throw new UnsupportedVersion(vers);
			}
		} finally {
			if (stream != null)
				stream.close();
		}
		return result;
	}

	public void setAuthor(String a) {
		// No change, including null to null, leaves the dirty flag alone.
		if (this.author != null && this.author.equals(a)) {
			return;
		} else if (this.author == null && a == null) {
			return;
		}
		this.author = a;
		setDirty();
	}

	public void setClean () {
		this.dirty = false;
	}

	public void setDescription(String d) {
		if (this.description != null && this.description.equals(d)) {
			return;
		} else if (this.description == null && d == null) {
			return;
		}
		this.description = d;
		setDirty();
	}

	public void setDirty () {
		this.dirty = true;
	}

	public final void setFile(final File file) {
		this.file = file;
	}

	public void setHead (NodeComponent n) {
		// Only the null-to-null case is skipped, so setting the same head again still marks the
		// rule dirty.
		if (this.head == null && n == null) {
			return;
		}
		setDirty();
		this.head = n;
	}

	/**
	 * This determines if the rule will be persisted with absolute or relative paths.
	 */
	public void setPersistRelative(boolean choice) {
		persistRelative = choice;
	}

	public void setTargetComplexity(int complex) {
		// Unlike setAuthor, this and setTargetLanguage mark the rule dirty even when the value is
		// unchanged.
		targetComplexity = complex;
		setDirty();
	}

	public void setTargetLanguage(Selection language) {
		targetLanguage = language;
		setDirty();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Always writes the current version layout, so a rule read from version 1 or 2 is saved as
	 * version 3.
	 */
	protected void writeExternal(DataOutput out) throws IOException {
		out.writeByte(version);
		FileUtil.writeUTF(out, dict.getName());
		RuleUtil.writeStringHashtable(out, auxdata);
		FileUtil.writeUTF(out, author);
		FileUtil.writeUTF(out, description);
		out.writeInt(targetComplexity);
		targetLanguage.writeOn(out);
		RuleUtil.writeRuleComponent(out, head);
	}

	public void writeOn(DataOutput out) throws IOException {
		writeExternal(out);
	}

	protected transient File file = null;
	protected String author = null;
	protected String description = null;
	protected Selection targetLanguage; 
	protected int targetComplexity;
	protected NodeComponent head = null;
	/**
	 * Set by every content-changing setter and by addInput and putAux; cleared only by setClean
	 * and readExternal.
	 */
	protected boolean dirty = false;
	protected NodeDictionary dict;
	/**
	 * Filled only through addInput and not written by writeExternal.
	 */
	protected Vector inputs = null;
	protected Hashtable auxdata = null;

	/**
	 * The suffix test is case-sensitive, so a name ending in ".RULE" is skipped.
	 */
	protected static  FilenameFilter ruleFilter = new FilenameFilter() {
		public boolean accept(final File file, final String s) {
			return s.endsWith(nlDotRule);
		}
	};
}
