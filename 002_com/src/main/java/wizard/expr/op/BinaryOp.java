/*
 * Base for two-operand expression nodes. It holds the left and right subtrees, builds the matching
 * subclass from an operator token, and serializes both operands in order through Value.writeOn and
 * Value.readFrom.
 */
package wizard.expr.op;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BinaryOp extends Value {
    protected Value op1, op2;

    /**
     * Needed by Value.readFrom, which creates nodes reflectively and then fills op1 and op2
     * through readExternal.
     */
    public BinaryOp() {}

    protected BinaryOp(Value op1, Value op2) {
        this.op1 = op1;
        this.op2 = op2;
    }

    /**
     * Maps an exact operator string to its node, so "<=" gives LE. Any other token, such as "&" or
     * "=", throws IllegalArgumentException, and a null op throws NullPointerException at the first
     * equals.
     */
    public static BinaryOp createObject(Value op1, Value op2, String op) {
        if(op.equals("+")) return new Sum(op1, op2);
        else if(op.equals("-")) return new Difference(op1, op2);
        else if(op.equals("*")) return new Product(op1, op2);
        else if(op.equals("/")) return new Quotient(op1, op2);
        else if(op.equals("%")) return new Mod(op1, op2);

        else if(op.equals("==")) return new EQ(op1, op2);
        else if(op.equals("!=")) return new NE(op1, op2);
        else if(op.equals("<")) return new LT(op1, op2);
        else if(op.equals(">")) return new GT(op1, op2);
        else if(op.equals("<=")) return new LE(op1, op2);
        else if(op.equals(">=")) return new GE(op1, op2);

        else if(op.equals("||")) return new Or(op1, op2);
        else if(op.equals("&&")) return new And(op1, op2);

        throw new IllegalArgumentException();
    }

    public Value getOp1() { return op1; }
    public Value getOp2() { return op2; }

    /**
     * Reads op1 then op2, the same order writeExternal writes them, and reads no version byte
     * because writeExternal writes none.
     */
    protected void readExternal(DataInput in) throws IOException {
        op1 = Value.readFrom(in);
        op2 = Value.readFrom(in);
    }
    protected void writeExternal(DataOutput out) throws IOException {
        op1.writeOn(out);
        op2.writeOn(out);
    }
}
