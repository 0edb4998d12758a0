/*
 * Counts variable references but skips a name equal to the one just seen: a, a, b, a gives hits 3,
 * with v ending at the last a.
 */
package wizard.rule;

import wizard.expr.ExprVisitorAdaptor;
import wizard.expr.op.Variable;

class VariableFinder extends ExprVisitorAdaptor
{
    Variable v = null;
    int hits = 0;

    public void visit( Variable in )
    {
        if( v == null || !v.getName().equals( in.getName() ) )
        {
            v = in;
            hits++;
        }
    }
    
}
