/*
 * Declares one visit overload for each of the fifteen expression node classes, so a walk over the
 * tree picks its work by the node's class without casts; ExprVisitorAdaptor supplies do-nothing
 * defaults to extend.
 */
package wizard.expr;

import wizard.expr.op.And;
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
 * Visitor over the expression tree: each node's accept calls the overload of its own class.
 */
public interface ExprVisitor
{
	/**
	 * Operator overloads such as this one get a node with two operands, and the adaptor visits
	 * them left to right, so an override must visit them itself to keep walking.
	 */
	public void visit(And ao);
	/**
	 * Constant and Variable are leaves with no operands.
	 */
	public void visit(Constant c);
	public void visit(Difference d);
	public void visit(EQ eq);
	public void visit(GE ge);
	public void visit(GT gt);
	public void visit(LE le);
	public void visit(LT lt);
	public void visit(Mod m);
	public void visit(NE ne);
	public void visit(Or oo);
	public void visit(Product p);
	public void visit(Quotient q);
	public void visit(Sum s);
	public void visit(Variable v);
}
