/*
 * Expression parser whose variable $$ resolves to a NumberComponent's value; each lookup is
 * counted so callers can see how often an expression used it.
 */
package wizard.rule;

import com.ellelia.javacc.ParseException;

import java.io.StringReader;

import wizard.expr.ExprParser;
import wizard.expr.op.Value;

class NumberExprParser extends ExprParser {
	
	NumberComponent nc;
	int ct = 0;
	
	NumberExprParser(NumberComponent nc) {
		super(new StringReader(""));
		this.nc = nc;
	}

	int getCt() { return ct; }

	protected Value varLookup(String name) throws ParseException {
		if (name.equals("$$")) {
			ct++;
			return nc.getValue();
		} else
			return super.varLookup(name);
	}
}
