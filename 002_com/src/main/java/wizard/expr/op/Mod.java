/*
 * Remainder node using Java's double %, where the sign follows op1: -7 % 3 is -1, and a zero
 * divisor gives NaN.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class Mod extends BinaryOp {
    public Mod() {}
    public Mod(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue() { return op1.getValue() % op2.getValue(); }
}
