package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.Property;

public class
BooleanComponent extends PropertyComponent {
    private static final int	version = 1;
    protected boolean		value;
    /**
     * Constructor used to read in serialized component
     */
    protected
    BooleanComponent() {
	super();
	value = true;
    }
    public
    BooleanComponent(Rule r, Property p) {
	super(r, p);
	value = true;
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
	BooleanComponent	o = (BooleanComponent) super.clone();
	return o;
    }
    /**
     * Return the value of this component
     */
    public boolean
    getValue() {
	return value;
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
	// The caller has already consumed this class's version byte as ver. The superclass's own
	// version byte follows it in the stream, matching the write order below.
	super.readExternal(r, i, FileUtil.readVersion(i));
	switch (ver) {
	case 1:
	    value = i.readBoolean();
	    break;
	default:
	    throw new UnsupportedVersion(ver);
	}
    }
    /**
     * Set the value of this component
     */
    public void
    setValue(boolean b) {
	value = b;
    }
    /**
     * Write out an object to a stream
     */
    protected void
    writeExternal(DataOutput o)
    throws IOException {
	// The order is version byte, superclass data, then the flag; readExternal relies on it.
	o.writeByte(version);
	super.writeExternal(o);
	o.writeBoolean(value);
    }
}
