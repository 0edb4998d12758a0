/*
 * Root of the expression tree: each node evaluates to a double through getValue and dispatches to
 * a visitor through accept. writeOn records the concrete class name, then the node's own fields.
 * readFrom loads that class by name, checks that it is a Value, creates it with the no-arg
 * constructor and lets it read its fields, recursing into operand subtrees.
 */
package wizard.expr.op;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

public abstract class Value implements Cloneable {
    private static int version = 1;

    public abstract void accept(ExprVisitor v);
    public abstract double getValue();

    /**
     * Object.clone gives a shallow copy, so operand subtrees stay shared with the original. The
     * catch cannot fire because Value implements Cloneable.
     */
    public Object clone() {
        try { return (Value)super.clone();  }
        catch(CloneNotSupportedException e)
            { throw new IllegalArgumentException(); }
    }

    /**
     * Reads the version byte that this class's writeExternal writes. Any value other than 1 throws
     * UnsupportedVersion.
     */
    protected void readExternal(DataInput in) throws IOException {
        int version = FileUtil.readVersion(in);

        switch(version) {
        case 1:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public static Value readFrom(DataInput in) throws IOException {
        String className = FileUtil.readUTF(in);
        Value o;

        try {
            // Passing false defers static initialization. The assignability check that follows
            // rejects names outside the Value hierarchy before anything is instantiated.
            Class cls = Class.forName(className, false,
                                      Value.class.getClassLoader());
            if(!Value.class.isAssignableFrom(cls))
                throw new IOException(className);
            // Requires an accessible no-arg constructor. Reflection failures are rethrown as
            // IOException, so callers only handle IOException.
            o = (Value)cls.newInstance();
            o.readExternal(in);

            return o;
        }
        catch(ClassNotFoundException e)
            { throw new IOException(e.getMessage()); }
        catch(IllegalAccessException e)
            { throw new IOException(e.getMessage()); }
        catch(InstantiationException e)
            { throw new IOException(e.getMessage()); }
    }

    protected void writeExternal(DataOutput out) throws IOException {
        out.writeByte(version);
    }

    /**
     * The class name goes first so that readFrom can pick the concrete type before any fields are
     * read.
     */
    public void writeOn(DataOutput out) throws IOException {
        FileUtil.writeUTF(out, getClass().getName());
        writeExternal(out);
    }
}
