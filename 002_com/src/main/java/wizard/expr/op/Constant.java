/*
 * Leaf node holding a fixed double. It is serialized as one raw double, with no base version byte.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.expr.ExprVisitor;

public class Constant extends Value {
    protected double value;

    /**
     * Lets Value.readFrom instantiate it reflectively, after which readExternal sets value.
     */
    public Constant() {}
    public Constant(double value) { this.value = value; }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() { return value; }

    protected void readExternal(DataInput in) throws IOException {
        value = in.readDouble();
    }
    protected void writeExternal(DataOutput out) throws IOException {
        out.writeDouble(value);
    }
}
