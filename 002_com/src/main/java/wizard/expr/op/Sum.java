/*
 * Addition node: evaluates op1 then op2 and returns their double sum.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class Sum extends BinaryOp {
    public Sum() {}
    public Sum(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() { return op1.getValue() + op2.getValue(); }
}
