/*
 * Greater-or-equal node: yields 1 when op1 >= op2, else 0; any NaN operand gives 0.
 */
package wizard.expr.op;

import wizard.expr.ExprVisitor;

public final class GE extends BinaryOp {
    public GE() {}
    public GE(Value op1, Value op2) { super(op1, op2); }

    public void accept(ExprVisitor v) { v.visit(this); }

    public double getValue()
        { return op1.getValue() >= op2.getValue() ? 1 : 0; }
}
