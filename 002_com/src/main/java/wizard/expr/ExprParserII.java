/*
 * Parser that accepts any identifier, returning a new Variable of that name instead of rejecting
 * it.
 */
package wizard.expr;

import java.io.StringReader;

import wizard.expr.op.Value;
import wizard.expr.op.Variable;

class ExprParserII
	extends ExprParser
{
	ExprParserII(StringReader sr)
	{
		super(sr);
	}

	protected Value varLookup(String varName)
	{
		return new Variable(varName);
	} // varLookup
}
