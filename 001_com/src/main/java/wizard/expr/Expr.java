/*
 * Holds an expression's trimmed source text alongside the Value tree parsed from it, so the text
 * is kept even when parsing fails. setExpression fills both fields, reporting parse errors through
 * App.showMessage and leaving the tree null; isEmpty and isValid then tell blank, parsed and
 * unparsable text apart. writeOn and readFrom carry both parts in a versioned binary form: an int
 * version, the UTF text, then a boolean saying whether a serialized Value follows.
 */
package wizard.expr;

import com.ellelia.app.App;
import com.ellelia.javacc.ParseException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringReader;

import wizard.expr.op.Value;

public final class Expr {
    //~ Static variables/initializers //////////////////////////////////////////

    /** Version control for external binary form. */
    private static final int version = 1;

    //~ Instance variables /////////////////////////////////////////////////////

    protected String strExpr = new String();
    /**
     * Null when the text is blank or failed to parse; accept, isValid and writeExternal all branch
     * on this.
     */
    protected Value expr     = null;

    //~ Methods ////////////////////////////////////////////////////////////////

    public void accept(ExprVisitor visitor) {
        // A blank or unparsable expression visits nothing, with no error.
        if (expr != null) expr.accept(visitor);
    }

    public String getExpression() {
        return strExpr;
    }

    /**
     * Requesting the value when the expression is empty
     * results in a thrown exception.
     */
    public double getValue() {
        return expr.getValue();
    }

    public boolean isEmpty() {
        return strExpr.length() == 0;
    }

    /**
     * isValid() returns true if the expression is empty.
     * The empty expression is never considered invalid.
     */
    public boolean isValid() {
        if (strExpr.length() == 0) return true;

        // Non-blank text counts as valid only if parsing produced a tree, since setExpression
        // leaves expr null after a ParseException.
        return expr != null;
    }

    public static void main(String[] args) {
        ExprParser parser = new ExprParser(new StringReader(args.length > 0 ? args[0] : "$count-1"));

        try {
            Value e = parser.Expression();

            System.out.println("GOT " + e.getValue());
        } catch (ParseException ex) {}
    }

    /**
     * Read an Expr from an input stream.
     */
    protected void readExternal(DataInput in)
        throws IOException, ClassNotFoundException {
        // Any version other than 1 throws an IOException with no message.
        switch (in.readInt()) {
        case 1:  // version 1
            strExpr = in.readUTF();

            // This flag mirrors writeExternal; when it is false expr stays null, so text saved
            // while unparsable reads back as invalid.
            if (in.readBoolean()) {
                expr = Value.readFrom(in);
            }

            break;

        default:
            throw new IOException();
        }
    }

    /**
     * Read an Expr from an input stream.
     *
     * @param in Input stream.
     *
     * @return A new Expr.
     */
    public static Expr readFrom(DataInput in)
        throws IOException, ClassNotFoundException {
        Expr ex = new Expr();
        ex.readExternal(in);

        return ex;
    }

    public void setExpression(String str) {
        // Cleared first so a failed parse never leaves the previous tree paired with the new text.
        expr = null;
        strExpr = str.trim();

        if (strExpr.length() != 0) {
            try {
                // The parser is given the untrimmed str, while strExpr keeps the trimmed copy.
                ExprParser parser =
                    new ExprParser(new StringReader(str));

                expr = parser.Expression();
            } catch (ParseException ex) {
                App.showMessage("Expression [" + str + "] does not parse: "
                                + ex.getMessage());
            }
        }
    }

    public void setExpression(String str, ExprParser parser) {
        expr = null;
        strExpr = str.trim();
        if (strExpr.length() != 0) {
            try {
                // ReInit resets the shared parser's token chain and lookahead records so nothing
                // from its earlier input carries into this parse.
                parser.ReInit(new StringReader(str));
                expr = parser.Expression();
            } catch (ParseException ex) {
                App.showMessage("Expression [" + str + "] does not parse: "
                                + ex.getMessage());
            }
        }
    }

    public String toString() {
        return strExpr;
    }

    /**
     * Write an Expr to an output stream.
     */
    protected void writeExternal(DataOutput out) throws IOException {
        out.writeInt(Expr.version);
        out.writeUTF(strExpr);

        // The flag lets readExternal know whether Value data follows the text.
        if (expr == null) {
            out.writeBoolean(false);
        } else {
            out.writeBoolean(true);
            expr.writeOn(out);
        }
    }

    /**
     * Write an Expr on an output stream.
     *
     * @param out Output stream.
     */
    public void writeOn(DataOutput out) throws IOException {
        writeExternal(out);
    }
}
