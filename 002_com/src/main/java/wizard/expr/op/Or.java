/*
 * Logical-or node: yields 1 when either operand is nonzero, else 0. op2 is evaluated only when op1
 * is zero, and NaN counts as nonzero.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class Or extends BinaryOp {
    public Or() {}
    public Or(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() {
        if(op1.getValue() != 0) return 1;
        if(op2.getValue() != 0) return 1;
        return 0;
    }
}
