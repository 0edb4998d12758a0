package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.code.CodeAttachment;

public final class CodeComponent extends RuleComponent {
    private static final int	version = 2;
    protected CodeAttachment	code;
    /**
     * Constructor used to read in serialized component
     */
    protected
    CodeComponent() {
	super();
	code = null;
    }
    /**
     * Create an instance for a rule
     */
    public
    CodeComponent(Rule r) {
	super(r);
	code = null;
    }
    /**
     * Pass on the visitor
     */
    public Object
    accept(RuleVisitor v) {
	return v.visit(this);
    }
    /**
     * Clone me
     */
    public Object
    clone() {
	CodeComponent	o = (CodeComponent) super.clone();
	// Deep copy, so the clone never shares the attachment.
	if (code != null)
	    o.code = (CodeAttachment) code.clone();
	return o;
    }
    /**
     * Return the code attached to this component
     */
    public CodeAttachment getCode() {
	return code;
    }
    /**
     * Is this component valid
     */
    public String
    isValid() {
	return null;
    }
    /**
     * Read an object in from a stream
     */
    protected void
    readExternal(
	Rule	r,
	DataInput	i,
	int		ver)
    throws IOException {
	super.readExternal(r, i, FileUtil.readVersion(i));
	switch (ver) {
	// Only version 2 is readable; any other version number is rejected.
	case 2:
	    // A presence flag precedes the attachment. When the flag is false, code stays null.
	    if (i.readBoolean())
		code = CodeAttachment.readFrom(this, i);
	    break;
	default:
	    throw new UnsupportedVersion(ver);
	}
    }
    /**
     * Set the code source for this component
     */
    public void
    setCode(CodeAttachment c) {
	code = c;
    }

    protected void
    writeExternal(DataOutput o) throws IOException {
	o.writeByte(version);
	super.writeExternal(o);
	// The flag is written first so readExternal knows whether an attachment follows.
	o.writeBoolean(code != null);
	if (code != null)
	    code.writeOn(o);
    }
}
