/*
 * Division node in double arithmetic: a zero divisor gives Infinity or NaN instead of throwing.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class Quotient extends BinaryOp {
    public Quotient() {}
    public Quotient(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() { return op1.getValue() / op2.getValue(); }
}
