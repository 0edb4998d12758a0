package wizard.expr;

import wizard.expr.op.And;
import wizard.expr.op.BinaryOp;
import wizard.expr.op.Constant;
import wizard.expr.op.Difference;
import wizard.expr.op.EQ;
import wizard.expr.op.GE;
import wizard.expr.op.GT;
import wizard.expr.op.LE;
import wizard.expr.op.LT;
import wizard.expr.op.Mod;
import wizard.expr.op.NE;
import wizard.expr.op.Or;
import wizard.expr.op.Product;
import wizard.expr.op.Quotient;
import wizard.expr.op.Sum;
import wizard.expr.op.Variable;

/**
 * ExprVisitor that walks the whole tree and does nothing at the nodes: operators visit their
 * operands left to right, leaves do nothing. Subclasses override the visits they care about.
 */
public class ExprVisitorAdaptor
	implements ExprVisitor
{
	public void visit(And ao) { visitBinary(ao); }
	public void visit(Constant c) {}
	public void visit(Difference d) { visitBinary(d); }
	public void visit(EQ eq) { visitBinary(eq); }
	public void visit(GE ge) { visitBinary(ge); }
	public void visit(GT gt) { visitBinary(gt); }
	public void visit(LE le) { visitBinary(le); }
	public void visit(LT lt) { visitBinary(lt); }
	public void visit(Mod m) { visitBinary(m); }
	public void visit(NE ne) { visitBinary(ne); }
	public void visit(Or oo) { visitBinary(oo); }
	public void visit(Product p) { visitBinary(p); }
	public void visit(Quotient q) { visitBinary(q); }
	public void visit(Sum s) { visitBinary(s); }
	public void visit(Variable v) {}

	protected void visitBinary(BinaryOp bo)
	{
		bo.getOp1().accept(this);
		bo.getOp2().accept(this);
	}
}
