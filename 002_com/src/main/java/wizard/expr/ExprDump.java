/*
 * Prints an expression's parse tree as an indented outline. The constructor parses the string with
 * ExprParserII, so identifiers become Variable nodes, then starts this visitor at the root. Each
 * visit prints the node's simple class name at the current indent. Binary operators raise the
 * indent by two around their operands, and constants and variables print their value or name one
 * level deeper. tab is the only state, and each nested step restores it.
 */
package wizard.expr;

import java.io.StringReader;

import wizard.WizardConstants;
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
import wizard.expr.op.UnaryOp;
import wizard.expr.op.Value;
import wizard.expr.op.Variable;

public class ExprDump
	implements ExprVisitor
{
	protected int tab = 0;

	public ExprDump(String str)
	{
		try
		{
			ExprParser ep = new ExprParserII(new StringReader(str));
			Value v = null;
			ep.ReInit(new StringReader(str));
			v = ep.Expression();
			v.accept(this);
		}
		catch (Exception ex)
		{
			// A parse failure, or any other exception during the walk, ends with a stack trace;
			// lines already printed stay.
			ex.printStackTrace();
		}
	} // CTor

	protected void action(Value value)
	{
		// Derives the simple name from the class text: for wizard.expr.op.Sum,
		// getClass().toString() gives "class wizard.expr.op.Sum", and the substring after the last
		// dot is "Sum".
		String strValue = value.getClass().toString();
		strValue.lastIndexOf('.');
		strValue = strValue.substring(strValue.lastIndexOf('.') + 1,
			strValue.length());

		printTab();
		System.out.println(strValue);
	} // action

	public static void main(String[] args)
	{
		// Exactly one argument, the expression text, is required; otherwise the usage message is
		// printed and the program exits.
		if (args.length != 1)
		{
			System.out.println(WizardConstants.get("usage.PrnStr"));
			System.exit(0);
		}
		new ExprDump(args[0].toString());
	}

	protected void printTab()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tab; i += 1)
			sb.append(" ");
		System.out.print(sb);
	}

	public void visit(And ao)
	{
		action(ao);
		visitBinary((BinaryOp)ao);
	}

	public void visit(Constant c)
	{
		action(c);

		// The constant's value goes on its own line, two spaces deeper than its name.
		tab += 2;
		printTab();
		System.out.println(c.getValue());
		tab -= 2;
	}

	public void visit(Difference d)
	{
		action(d);
		visitBinary((BinaryOp)d);
	}

	public void visit(EQ eq)
	{
		action(eq);
		visitBinary((BinaryOp)eq);
	}

	public void visit(GE ge)
	{
		action(ge);
		visitBinary((BinaryOp)ge);
	}

	public void visit(GT gt)
	{
		action(gt);
		visitBinary((BinaryOp)gt);
	}

	public void visit(LE le)
	{
		action(le);
		visitBinary((BinaryOp)le);
	}

	public void visit(LT lt)
	{
		action(lt);
		visitBinary((BinaryOp)lt);
	}

	public void visit(Mod m)
	{
		action(m);
		visitBinary((BinaryOp)m);
	}

	public void visit(NE ne)
	{
		action(ne);
		visitBinary((BinaryOp)ne);
	}

	public void visit(Or oo)
	{
		action(oo);
		visitBinary((BinaryOp)oo);
	}

	public void visit(Product p)
	{
		action(p);
		visitBinary((BinaryOp)p);
	}

	public void visit(Quotient q)
	{
		action(q);
		visitBinary((BinaryOp)q);
	}

	public void visit(Sum s)
	{
		action(s);
		visitBinary((BinaryOp)s);
	}

	public void visit(Variable v)
	{
		action(v);

		tab += 2;
		printTab();
		System.out.println(v.getName());
		tab -= 2;
	}

	protected void visitBinary(BinaryOp bo)
	{
		tab += 2;

		bo.getOp1().accept(this);
		bo.getOp2().accept(this);

		tab -= 2;
	} // visitBinary

	protected void visitUnary(UnaryOp uo)
	{
		uo.getOp().accept(this);
	}
}
