/*
 * Base for one-operand nodes. It holds a single subtree and serializes it through Value.writeOn
 * and Value.readFrom, with no version byte of its own.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class UnaryOp extends Value {
    protected Value op;

    /**
     * Needed for reflective creation in Value.readFrom; op is filled by readExternal.
     */
    public UnaryOp() {}
    protected UnaryOp(Value op) { this.op = op; }

    public Value getOp() { return op; }

    protected void readExternal(DataInput in) throws IOException {
        op = Value.readFrom(in);
    }

    protected void writeExternal(DataOutput out) throws IOException {
        op.writeOn(out);
    }
}
