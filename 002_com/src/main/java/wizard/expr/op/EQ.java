/*
 * Equality node: yields 1 when the doubles are exactly equal, else 0; NaN never equals anything.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class EQ extends BinaryOp {
    public EQ() {}
    public EQ(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue()
        { return op1.getValue() == op2.getValue() ? 1 : 0; }
}
