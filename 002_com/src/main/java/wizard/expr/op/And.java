/*
 * Logical-and node: yields 1 only when both operands evaluate nonzero, else 0; op2 is not
 * evaluated when op1 is zero.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class And extends BinaryOp {
    public And() {}
    public And(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue()
        { return op1.getValue() != 0 && op2.getValue() != 0 ? 1 : 0; }
}
