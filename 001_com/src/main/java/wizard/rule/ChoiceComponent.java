/*
 * Rule component holding the selected values for a choice property, where "no selection" is kept
 * as null rather than as an empty array. It writes a version byte, the base data, a count and then
 * that many UTF strings. A count of 0 reads back as null, so empty and null are the same once
 * written.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.node.Property;

public class ChoiceComponent extends PropertyComponent {

    private static final int version = 1;

    protected String[] values;

    protected ChoiceComponent () {
        values = null;
    }

    public ChoiceComponent (Rule rule, Property base) {
        super(rule, base);

        values = null;
    }

    public Object accept (RuleVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Returns the internal array itself, possibly null; changing its elements does not mark the
     * component dirty.
     */
    public String[] getValues () {
        return values;
    }

    public String isValid () {
        return null;
    }

    protected void readExternal (Rule rule, NodeDictionary dict, ParentComponent parent, DataInput in) throws IOException, ClassNotFoundException {
        int version = FileUtil.readVersion(in);
        super.readExternal(rule, dict, parent, in);
        switch (version) {
            case 1:
                int sz = in.readInt();
                // A count of 2 followed by two strings gives a two-element array; a count of 0
                // gives null.
                if (sz != 0) {
                    values = new String[sz];
                    for (int i = 0; i < sz; i++)
                        values[i] = in.readUTF();
                } else {
                    values = null;
                }
                break;
            default:
                throw new IOException();
        }
    }

    public void setValues (String[] values) {
        setDirty();
        // An empty array is turned into null to match how a count of 0 is read back, so
        // setValues(new String[0]) leaves values null.
        if (values != null && values.length == 0)
            values = null;
        this.values = values;
    }

    protected void writeExternal (DataOutput out) throws IOException {
        out.writeByte(version);
        super.writeExternal(out);
        if (values != null) {
            out.writeInt(values.length);
            for (int i = 0; i < values.length; i++)
                out.writeUTF(values[i]);
        } else {
            // Null is written as count 0 with no strings after it.
            out.writeInt(0);
        }
    }
}
