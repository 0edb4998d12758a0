/*
 * Rule component holding a true/false value for a boolean property, and the value defaults to
 * true. It is serialized as a version byte, then the shared PropertyComponent data, then the
 * boolean. Reading accepts only version 1.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.node.Property;

public class BooleanComponent extends PropertyComponent {

    private static final int version = 1;

    protected boolean value;

    protected BooleanComponent () {
        value = true;
    }

    public BooleanComponent (Rule rule, Property base) {
        super(rule, base);

        value = true;
    }

    public Object accept (RuleVisitor visitor) {
        return visitor.visit(this);
    }

    public boolean getValue () {
        return value;
    }

    public String isValid () {
        return null;
    }

    protected void readExternal (Rule rule, NodeDictionary dict, ParentComponent parent, DataInput in) throws IOException, ClassNotFoundException {
        // The version is read before the base data to match the write order in writeExternal:
        // version byte, base data, value.
        int version = FileUtil.readVersion(in);
        super.readExternal(rule, dict, parent, in);
        switch (version) {
            case 1:
                value = in.readBoolean();
                break;
            default:
                // An unknown version throws only after the base data has already been consumed
                // from the stream.
                throw new IOException();
        }
    }

    public void setValue (boolean value) {
        setDirty();
        this.value = value;
    }

    protected void writeExternal (DataOutput out) throws IOException {
        out.writeByte(version);
        super.writeExternal(out);
        out.writeBoolean(value);
    }
}
