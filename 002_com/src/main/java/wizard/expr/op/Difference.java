/*
 * Subtraction node: evaluates op1 then op2 and returns op1 minus op2 in double arithmetic.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class Difference extends BinaryOp {
    public Difference() {}
    public Difference(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() { return op1.getValue() - op2.getValue(); }
}
