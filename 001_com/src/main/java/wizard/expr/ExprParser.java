/*
 * Recursive-descent parser turning expression text into a tree of Value operator nodes. Expression
 * descends through CombinedExpression, EqualityExpression, RelationalExpression,
 * AdditiveExpression and MultiplicativeExpression to UnaryExpression, so each later level binds
 * tighter; every level parses one operand and, if the next token is one of its operator kinds,
 * consumes it and recurses on itself for the right side (the additive and multiplicative levels
 * instead take one operand of the next level per operator, grouping left to right). Tokens come
 * from token_source and are kept in a linked chain starting at token, with jj_ntk caching the next
 * kind. jj_gen and jj_la1 record which choice points examined the current token so
 * generateParseException can list the expected kinds, and ReInit lets one instance parse several
 * inputs.
 */
package wizard.expr;

import com.ellelia.javacc.ASCII_CharStream;
import com.ellelia.javacc.ParseException;
import com.ellelia.javacc.Token;

import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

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
import wizard.expr.op.Value;

/**
 * Parser for arithmetic expressions. The expressions are C-like, with
 * references to internal variables.
 */
public class ExprParser implements ExprParserConstants {
    //~ Instance variables /////////////////////////////////////////////////////

    public ExprParserTokenManager token_source;
    /**
     * Set by the stream constructors and reinitialized in place by the matching ReInit overloads.
     */
    ASCII_CharStream jj_input_stream;
    /**
     * Last consumed token; its next links hold any tokens already read ahead. Starts as an empty
     * Token acting as the chain head.
     */
    public Token     token;
    public Token     jj_nt;
    /**
     * Kind of the token after token, or -1 when not yet fetched; reset to -1 after every advance.
     */
    private int      jj_ntk;
    /**
     * Count of consumed tokens; stamping a jj_la1 slot with it marks that choice point as having
     * examined the current token.
     */
    private int      jj_gen;
    /**
     * One slot per choice point (indices 0 to 10 across the parse methods), holding the jj_gen at
     * which that point last took its error or no-operator path.
     */
    private final int[] jj_la1        = new int[11];
    /**
     * Per choice point, a bitmask whose set bit j means token kind j was acceptable there; only
     * generateParseException reads it.
     */
    private final int[] jj_la1_0      = {1536, 1536, 6144, 6144, 122880, 122880, 393216, 393216, 3670016, 3670016, 288};
    private Vector   jj_expentries    = new Vector();
    private int[]    jj_expentry;
    /**
     * Kind requested by the last failed jj_consume_token, or -1; generateParseException adds it to
     * the expected set and clears it.
     */
    private int      jj_kind = -1;

    //~ Constructors ///////////////////////////////////////////////////////////

    public ExprParser(InputStream stream) {
        jj_input_stream = new ASCII_CharStream(stream, 1, 1);
        token_source    = new ExprParserTokenManager(jj_input_stream);
        token           = new Token();
        jj_ntk          = -1;
        jj_gen          = 0;

        // jj_gen starts at 0 and only grows, so -1 never matches it and no choice point counts as
        // tried before parsing.
        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    public ExprParser(Reader stream) {
        jj_input_stream = new ASCII_CharStream(stream, 1, 1);
        token_source    = new ExprParserTokenManager(jj_input_stream);
        token           = new Token();

        jj_ntk = -1;
        jj_gen = 0;

        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    /**
     * Parses from a supplied token manager; no character stream is created here.
     */
    public ExprParser(ExprParserTokenManager tm) {
        token_source = tm;
        token        = new Token();
        jj_ntk       = -1;
        jj_gen       = 0;

        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    //~ Methods ////////////////////////////////////////////////////////////////

    public final Value AdditiveExpression() throws ParseException {
        Token v =  null;
        Value e1 = MultiplicativeExpression();

        // Each operator found takes the next operand, so this level groups left to right.
        while (true) {
        // Peeks at the next kind without consuming it, using the cached jj_ntk when present.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 17:
        case 18: {
            int op;

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 17:
                jj_consume_token(17);
                op = '+';

                break;

            case 18:
                jj_consume_token(18);
                op = '-';

                break;

            default:
                jj_la1[6] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            // 8-3-2 builds Difference(Difference(8, 3), 2).
            Value e2 = MultiplicativeExpression();

            if (op == '+') {
                e1 = new Sum(e1, e2);
            } else {
                e1 = new Difference(e1, e2);
            }

            continue;
        }

        default:
            // No operator follows, so the operand is returned alone; stamping the slot makes a
            // later error list this level's operators among the expected kinds.
            jj_la1[7] = jj_gen;
        }

        return e1;
        }
    }

    public final Value CombinedExpression() throws ParseException {
        Token v =  null;
        Value e1 = EqualityExpression();

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 9:
        case 10: {
            int op;

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 9:
                jj_consume_token(9);
                // Codes 1 and 2 are local to this method and only choose between And and Or.
                op = 1;

                break;

            case 10:
                jj_consume_token(10);
                op = 2;

                break;

            default:
                jj_la1[0] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            // Both kinds share one level and group to the right: A and-kind B or-kind C builds
            // And(A, Or(B, C)).
            Value e2 = CombinedExpression();

            if (op == 1) {
                e1 = new And(e1, e2);
            } else {
                e1 = new Or(e1, e2);
            }

            break;
        }

        default:
            jj_la1[1] = jj_gen;
        }

        return e1;
    }

    public final Value EqualityExpression() throws ParseException {
        Token v =  null;
        Value e1 = RelationalExpression();

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 11:
        case 12: {
            int op;

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 11:
                jj_consume_token(11);
                op = 1;

                break;

            case 12:
                jj_consume_token(12);
                op = 2;

                break;

            default:
                jj_la1[2] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            // Same right grouping as the other levels: three operands joined by kind 11 build
            // EQ(a, EQ(b, c)).
            Value e2 = EqualityExpression();

            if (op == 1) {
                e1 = new EQ(e1, e2);
            } else {
                e1 = new NE(e1, e2);
            }

            break;
        }

        default:
            jj_la1[3] = jj_gen;
        }

        return e1;
    }

    /**
     * Entry point at the lowest-precedence level; returns once CombinedExpression completes,
     * leaving any later tokens unread.
     */
    public final Value Expression() throws ParseException {
        Token v =  null;
        Value e1 = CombinedExpression();

        return e1;
    }

    public final Value MultiplicativeExpression() throws ParseException {
        Token v =  null;
        Value e1 = UnaryExpression();

        while (true) {
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 19:
        case 20:
        case 21: {
            int op;

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 19:
                jj_consume_token(19);
                op = '*';

                break;

            case 20:
                jj_consume_token(20);
                op = '/';

                break;

            case 21:
                jj_consume_token(21);
                op = '%';

                break;

            default:
                jj_la1[8] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            Value e2 = UnaryExpression();

            switch (op) {
            case '*':
                e1 = new Product(e1, e2);

                break;

            case '/':
                e1 = new Quotient(e1, e2);

                break;

            default:
                e1 = new Mod(e1, e2);
            }

            continue;
        }

        default:
            jj_la1[9] = jj_gen;
        }

        return e1;
        }
    }

    public void ReInit(InputStream stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        // A fresh head Token drops the old chain, so tokens read ahead from the previous input are
        // discarded.
        token  = new Token();
        jj_ntk = -1;
        jj_gen = 0;

        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token  = new Token();
        jj_ntk = -1;
        jj_gen = 0;

        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    public void ReInit(ExprParserTokenManager tm) {
        token_source = tm;
        token        = new Token();
        jj_ntk       = -1;
        jj_gen       = 0;

        for (int i = 0; i < 11; i++) jj_la1[i] = -1;
    }

    public final Value RelationalExpression() throws ParseException {
        Token v =  null;
        Value e1 = AdditiveExpression();

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 13:
        case 14:
        case 15:
        case 16: {
            int op;

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 13:
                jj_consume_token(13);
                op = 1;

                break;

            case 14:
                jj_consume_token(14);
                op = 2;

                break;

            case 15:
                jj_consume_token(15);
                op = 3;

                break;

            case 16:
                jj_consume_token(16);
                op = 4;

                break;

            default:
                jj_la1[4] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            // Right operand recurses, so a chain of comparisons nests to the right like the other
            // levels.
            Value e2 = RelationalExpression();

            switch (op) {
            case 1:
                e1 = new LT(e1, e2);

                break;

            case 2:
                e1 = new GT(e1, e2);

                break;

            case 3:
                e1 = new LE(e1, e2);

                break;

            case 4:
                e1 = new GE(e1, e2);

                break;

            default:
            }

            break;
        }

        default:
            jj_la1[5] = jj_gen;
        }

        return e1;
    }

    public final Value UnaryExpression() throws ParseException {
        Token a         =  null;
        Value compound0;

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 5:
            a = jj_consume_token(5);
            // The token text goes to varLookup; the base version always throws, so a subclass must
            // override it for any kind 5 token to parse.
            compound0 = varLookup(a.toString());

            break;

        case 8: {
            Token n = jj_consume_token(8);

            // Integer.parseInt throws NumberFormatException for digits beyond int range; that is
            // not a ParseException, so the catch blocks in Expr.setExpression do not handle it.
            compound0 = new Constant(Integer.parseInt(n.toString()));

            break;
        }

        default:
            jj_la1[10] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }

        return compound0;
    }

    final public void disable_tracing() {}
    final public void enable_tracing() {}

    /**
     * Collects expected kinds: jj_kind plus every bit of each jj_la1_0 mask whose slot equals the
     * current jj_gen. For example, if jj_la1[7] and jj_la1[9] both hold jj_gen, the kinds in masks
     * 7 and 9 are merged.
     */
    final public ParseException generateParseException() {
        jj_expentries.removeAllElements();

        boolean[] la1tokens = new boolean[22];

        for (int i = 0; i < 22; i++) la1tokens[i] = false;

        if (jj_kind >= 0) {
            la1tokens[jj_kind] = true;
            jj_kind            = -1;
        }

        for (int i = 0; i < 11; i++) {
            if (jj_la1[i] == jj_gen) {
                for (int j = 0; j < 32; j++) {
                    if ((jj_la1_0[i] & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                }
            }
        }

        // Each expected kind becomes a one-element sequence; tokenImage from ExprParserConstants
        // gives their display text.
        for (int i = 0; i < 22; i++) {
            if (la1tokens[i]) {
                jj_expentry    = new int[1];
                jj_expentry[0] = i;
                jj_expentries.addElement(jj_expentry);
            }
        }

        int[][] exptokseq = new int[jj_expentries.size()][];

        for (int i = 0; i < jj_expentries.size(); i++) {
            exptokseq[i] = (int[]) jj_expentries.elementAt(i);
        }

        return new ParseException(token, exptokseq, tokenImage);
    }

    final public Token getNextToken() {
        // Reuses a token already read ahead if present, otherwise reads one and links it so the
        // chain stays complete.
        if (token.next != null) token = token.next;
        else token = token.next = token_source.getNextToken();

        jj_ntk = -1;
        jj_gen++;

        return token;
    }

    /**
     * getToken(0) returns the current token and getToken(1) the next; fetched tokens stay linked,
     * so peeking loses nothing.
     */
    final public Token getToken(int index) {
        Token t = token;

        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }

        return t;
    }

    final private Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;

        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();

        jj_ntk = -1;

        if (token.kind == kind) {
            jj_gen++;

            return token;
        }

        // On a kind mismatch token is restored and jj_gen is not advanced, so the failed attempt
        // consumes nothing before the exception is built.
        token    = oldToken;
        jj_kind  = kind;

        throw generateParseException();
    }

    final private int jj_ntk() {
        if ((jj_nt = token.next) == null) {
            // The fetched token is linked as token.next so the following consume reuses it instead
            // of reading again.
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        } else {
            return (jj_ntk = jj_nt.kind);
        }
    }

    /**
     * Look up the value for a variable name.
     *
     * @param name Variable name.
     *
     * @return Value for <code>name</code>.
     */
    protected Value varLookup(String name) throws ParseException {
        // Always fails here, so any identifier makes parsing fail unless a subclass supplies
        // values.
        throw new ParseException("Unrecognized identifier: " + name);
    }
}
