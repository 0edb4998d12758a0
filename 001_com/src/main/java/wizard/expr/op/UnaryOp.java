/*
 * Base for expression nodes with one operand subtree, serialized by delegating to that operand's
 * writeOn and rebuilt by Value.readFrom.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/*
 * An operation which takes one argument.
 */

public abstract class UnaryOp extends Value {
    /** The operand to this operation */
    protected Value op;

    /**
     * Leaves op null; subclasses rebuilt through Value.readFrom rely on readExternal to set it.
     */
    public UnaryOp() {}

    protected UnaryOp(Value op) {
        this.op = op;
    }

    public Value getOp() { return op; }

    protected void readExternal(final DataInput in)
        throws IOException, ClassNotFoundException {
        op = Value.readFrom(in);
    }

    protected void writeExternal(final DataOutput out) throws IOException {
        op.writeOn(out);
    }
}
