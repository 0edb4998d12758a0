/*
 * Named variable leaf: callers set its value with setValue and evaluation reads it through
 * getValue. Only the name is serialized, after a version byte, so a deserialized variable starts
 * at 0.
 */
package wizard.expr.op;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

public final class Variable extends Value {
    protected String name;
    /**
     * The value is runtime state only; writeExternal never writes it.
     */
    protected transient double value;
    private static final int version = 1;

    /**
     * The empty name serves reflective creation in Value.readFrom, where readExternal then
     * replaces it.
     */
    public Variable() { this(""); }
    public Variable(String name) {
        this.name = name;
        value = 0;
    }

    public void accept(ExprVisitor v) { v.visit(this); }

    public String getName() { return name; }
    public double getValue() { return value; }

    protected void readExternal(DataInput in) throws IOException {
        int version = FileUtil.readVersion(in);

        // Versions newer than this class knows are rejected before the switch; other unknown
        // versions reach the default branch.
        if (version > Variable.version) throw new UnsupportedVersion(version);
        switch(version) {
        case 1:
            name = FileUtil.readUTF(in);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }
    public void setValue(double value) { this.value = value; }

    public String toString() { return getName(); }

    protected void writeExternal(DataOutput out) throws IOException {
        out.writeByte(version);
        FileUtil.writeUTF(out, name);
    }
}
