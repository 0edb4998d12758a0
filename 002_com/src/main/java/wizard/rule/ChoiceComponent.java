package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.Property;

public class
ChoiceComponent extends PropertyComponent {
    private static final int	version = 1;
    protected String[]	values;
    /**
     * Constructor used to read in serialized component
     */
    protected
    ChoiceComponent() {
	super();
	values = null;
    }
    public
    ChoiceComponent(Rule r, Property p) {
	super(r, p);
	values = null;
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
	ChoiceComponent	o = (ChoiceComponent) super.clone();
	// Copies the array so element changes in one copy don't show in the other. The strings
	// themselves are shared.
	if (values != null)
	    o.values = (String[]) values.clone();
	return o;
    }
    /**
     * Return the values of this component
     */
    public String[]
    getValues() {
	return values;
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
	case 1:
	    values = RuleUtil.readStringArray(i);
	    break;
	default:
	    throw new UnsupportedVersion(ver);
	}
    }
    /**
     * Set the values of this component
     */
    public void
    setValues(String[] vs) {
	setDirty();
	// An empty array is stored as null, so getValues returns null both when no values were set and
	// when zero values were set.
	if (vs != null && vs.length == 0)
	    vs = null;
	// The array is kept as given, not copied, so later changes by the caller show through.
	values = vs;
    }
    /**
     * Write out an object to a stream
     */
    protected void
    writeExternal(DataOutput o)
    throws IOException {
	o.writeByte(version);
	super.writeExternal(o);
	RuleUtil.writeStringArray(o, values);
    }
}
