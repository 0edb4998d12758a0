/*
 * Sets up a character-driven tokenizer for one of five languages, then turns its flat chain of
 * token nodes into a tree of statement, declaration and expression nodes. The constructor fixes
 * the language code, the keyword table, the operator flags, the precedence table and the
 * per-character matchers. resolve is the entry point once parsing is done: it strips comment
 * nodes, then resolveStatements splits the chain into statements. Declarations go to
 * resolveDeclarations, which branches to the class, function, enum and typedef resolvers, and
 * expressions go to resolveExpressions. Most steps relink nodes with setNext, so the input chain
 * changes as it is consumed.
 */
package com.ellelia.textparser.programming;

import com.ellelia.app.App;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.simple.EndToken;
import com.ellelia.textparser.simple.MatchTokenizer;
import com.ellelia.textparser.simple.SimpleTextParser;
import com.ellelia.textparser.simple.SimpleTextTokenizer;
import com.ellelia.textparser.simple.StartToken;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * One instance serves the one language chosen at construction. Tokenizing goes through the
 * inherited per-character matcher table, and the resolving methods below read lang and the tables
 * the constructor fills.
 */
public class ProgrammingTokenizer extends MatchTokenizer implements ProgrammingConstants, AbstractProgrammingTokenizer {

    // 0 = C, 1 = C++, 2 = Java, 3 = JavaScript, 4 = Python
    protected int lang;

    /**
     * Start tokens of types 66, 95 and 69, whose end tokens are ")", "}" and "]". The resolvers
     * below treat nodes of these types as EnclosingNode groups that have a body.
     */
    protected StartToken openBracket;
    protected StartToken openCurly;
    protected StartToken openParen;
    /**
     * Indexed by node type with 142 entries, so only types 0 to 141 can be looked up here. A true
     * entry makes the type a candidate operator in resolveExpressions.
     */
    protected boolean[] isOperator;
    /**
     * Indexed by node type, like isOperator. A null entry means getPrecedence gives no precedence
     * for that type, and types on the same level share one object.
     */
    protected Precedence[] precedence;
    /**
     * Maps a keyword string to its boxed node type. lookupIdentifier reads it, and any word that
     * is not present is treated as an identifier.
     */
    protected Map keywords = new TreeMap();
    /**
     * resolveExpressions tests these three by identity (==) to decide how a parenthesised group
     * folds. They must stay separate objects even where their values equal a table entry, as
     * callPrecedence does with precedence[64].
     */
    Precedence castPrecedence;
    Precedence callPrecedence;
    Precedence parenPrecedence;
    /**
     * True only while the parameters of a catch clause are being resolved. resolveStatements
     * clears it in a finally block, so it is reset even when resolution throws.
     */
    boolean isParmContext = false;

    /**
     * Static, so every instance shares one counter. resolveStatements raises it on entry and
     * lowers it on a normal return.
     */
    static int resolveLevel = 0;

    ProgrammingTokenizer(String language) {
        super(null);

        // The name must match one of these strings exactly. Both "C,C++" and "C++" select code 1,
        // and any other string throws IllegalArgumentException before any table is built.
        if (language.equals("C")) lang = 0;
        else if (language.equals("C,C++")) lang = 1;
        else if (language.equals("C++")) lang = 1;
        else if (language.equals("Java")) lang = 2;
        else if (language.equals("JavaScript")) lang = 3;
        else if (language.equals("Python")) lang = 4;
        else throw new IllegalArgumentException("Unsupported language: " + language);

        // initializeKeywords branches on lang, so lang has to be set first. "ANY" is then mapped
        // to 102 in every language.
        initializeKeywords();
        addKeyword("ANY", 102);

        // Every type starts as an operator, and then the operand types are cleared: identifiers
        // (14, which lookupIdentifier returns for non-keywords), this (106), super (107), null
        // (118), true (116), false (117) and types 2 to 5.
        isOperator = new boolean[142];
        for (int i = 0; i < 142; i += 1) isOperator[i] = true;
        isOperator[14] = false;
        isOperator[106] = false;
        isOperator[107] = false;
        isOperator[2] = false;
        isOperator[3] = false;
        isOperator[4] = false;
        isOperator[5] = false;
        isOperator[118] = false;
        isOperator[116] = false;
        isOperator[117] = false;

        // Operators on one level share a single Precedence object. Each type that makeBinary
        // retypes (6, 15, 30, 55) shares its object with its binary form (7, 16, 28, 25), so both
        // forms sit on the same level.
        precedence = new Precedence[142];
        for (int i = 0; i < 142; i += 1) precedence[i] = null;
        precedence[65] = new Precedence(12, false);
        precedence[23] = new Precedence(13, true);
        precedence[26] = new Precedence(14, true);
        precedence[22] = new Precedence(15, true);
        precedence[34] = new Precedence(16, true);
        precedence[25] = new Precedence(17, true);
        precedence[55] = precedence[25];
        precedence[41] = new Precedence(18, true);
        precedence[37] = precedence[41];
        precedence[47] = new Precedence(19, true);
        precedence[45] = precedence[47];
        precedence[46] = precedence[47];
        precedence[48] = precedence[47];
        precedence[77] = precedence[47];
        precedence[49] = new Precedence(20, true);
        precedence[50] = precedence[49];
        precedence[53] = precedence[49];
        precedence[7] = new Precedence(21, true);
        precedence[6] = precedence[7];
        precedence[16] = precedence[7];
        precedence[15] = precedence[7];
        precedence[28] = new Precedence(22, true);
        precedence[30] = precedence[28];
        precedence[32] = precedence[28];
        precedence[38] = precedence[28];
        precedence[64] = new Precedence(26, true);
        precedence[70] = precedence[64];
        precedence[63] = precedence[64];
        precedence[69] = precedence[64];
        precedence[40] = new Precedence(11, false);
        precedence[12] = precedence[40];
        precedence[21] = precedence[40];
        precedence[24] = precedence[40];
        precedence[27] = precedence[40];
        precedence[31] = precedence[40];
        precedence[33] = precedence[40];
        precedence[35] = precedence[40];
        precedence[39] = precedence[40];
        precedence[51] = precedence[40];
        precedence[52] = precedence[40];
        precedence[54] = precedence[40];
        // Cast, call and plain grouping get their own objects rather than table entries, because a
        // type-66 group can be any of the three and resolveExpressions decides which while it
        // scans.
        castPrecedence = new Precedence(23, false);
        callPrecedence = new Precedence(26, true);
        parenPrecedence = new Precedence(0, true);

        // sizeof (127) gets the same values as the call level; resolveExpressions folds it with
        // the operand that follows it.
        precedence[127] = new Precedence(26, true);

        // Letters and '_' start identifiers in every language; '$' is added for all codes except
        // Python (4).
        IdentifierMatcher identMatcher = new IdentifierMatcher(lang);
        for (int i = 'a'; i <= 'z'; i += 1) set(i, identMatcher);
        for (int i = 'A'; i <= 'Z'; i += 1) set(i, identMatcher);
        set('_', identMatcher);
        // '$' starts identifiers in C, C++, Java and JavaScript, not in Python.
        if (this.lang != 4)
            set('$', identMatcher);

        // The digits '0' to '9' all start a number through one shared NumberMatcher instance,
        // stored directly in the inherited matchers array.
        NumberMatcher numberMatcher = new NumberMatcher();
        for (int i = '0'; i <= '9'; i += 1) matchers[i] = numberMatcher;

        // '<' and '>' share a single matcher, which is given the language code.
        GreaterMatcher greaterMatcher = new GreaterMatcher(this.lang);
        set('>', greaterMatcher);
        set('<', greaterMatcher);

        // Each of these characters forms a token on its own through one shared SingleMatcher.
        SingleMatcher singleMatcher = new SingleMatcher();
        set(',', singleMatcher);
        set(';', singleMatcher);
        set('~', singleMatcher);
        set('[', singleMatcher);
        set(']', singleMatcher);
        set('(', singleMatcher);
        set(')', singleMatcher);
        set('{', singleMatcher);
        set('}', singleMatcher);
        set('?', singleMatcher);

        // '+', '|' and '&' share a language-aware matcher. '-' joins them except in C and C++
        // (codes 0 and 1), which give it a separate MinusMatcher.
        DoubleEqMatcher doubleEqMatcher = new DoubleEqMatcher(this.lang);
        set('+', doubleEqMatcher);
        set('|', doubleEqMatcher);
        set('&', doubleEqMatcher);
        if (this.lang == 0 || this.lang == 1) set('-', new MinusMatcher());
        else
            set('-', doubleEqMatcher);

        // These characters share one SingleEqMatcher. '"' gets a StringMatcher and '.' gets a
        // DotMatcher that is given the language code.
        SingleEqMatcher singleEqMatcher = new SingleEqMatcher();
        set('^', singleEqMatcher);
        set('*', singleEqMatcher);
        set('!', singleEqMatcher);
        set('%', singleEqMatcher);
        set('=', singleEqMatcher);

        set('\"', new StringMatcher());
        set('.', new DotMatcher(this.lang));
        // Only code 1 (C++, including "C,C++") reads ':' with ColonMatcher; every other language
        // treats ':' as a single-character token.
        if (this.lang == 1) set(':', new ColonMatcher());
        else
            set(':', new SingleMatcher());

        set('/', new SlashMatcher());

        // In Python (code 4) a single quote opens a string just as a double quote does; the other
        // languages read it as a character literal.
        if (this.lang == 4) set('\'', new StringMatcher('\''));
        else
            set('\'', new CharMatcher());

        // Each group start token gets one end token that matches its closing character and is
        // marked discard. Paren groups are type 66, brace groups 95 and bracket groups 69, the
        // types the resolvers test.
        openParen = new StartToken();
        openParen.setType(66);
        EndToken tmp = new EndToken();
        tmp.setPattern(")");
        tmp.setDiscard(true);
        openParen.addEndToken(tmp);

        openCurly = new StartToken();
        openCurly.setType(95);
        tmp = new EndToken();
        tmp.setPattern("}");
        tmp.setDiscard(true);
        openCurly.addEndToken(tmp);

        openBracket = new StartToken();
        openBracket.setType(69);
        tmp = new EndToken();
        tmp.setPattern("]");
        tmp.setDiscard(true);
        openBracket.addEndToken(tmp);
    }

    /**
     * TreeMap.put replaces an earlier entry, so a later call for the same word wins. The value is
     * boxed so that lookupIdentifier can tell a miss (null) from a hit.
     */
    public void addKeyword(String keyword, int type) {
        keywords.put(keyword, new Integer(type));
    }

    /**
     * Returns true when the node before a paren group makes that group a call: an identifier (14),
     * types 63 and 64, this (106) or super (107). For f ( x ), f is type 14, so the group after it
     * folds as a call.
     */
    boolean canBeCallExpr(TextNode previous) {
        switch (previous.getType()) {
        case 14:
        case 63:
        case 64:
        case 106:
        case 107:
            return true;
        default:
            return false;
        }
    }

    /**
     * The next argument is never read. A group body can name a type when its first node is an
     * identifier (14), a built-in type word (71), or type 63 or 64, so both (int) and (Foo)
     * qualify.
     */
    boolean canBeCastExpr(TextNode expr, TextNode next) {
        switch (expr.getType()) {
        case 14:
        case 63:
        case 64:
        case 71:
            return true;
        default:
            return false;
        }
    }

    /**
     * Whether the paren at index k of opStack is a cast: not after a callable, not in JavaScript,
     * and with a body that can name a type.
     */
    boolean isCast(Vector opStack, int k) {
        // For [f, (a)] at k=1, the element before the group is f, a type-14 callable, so it is not
        // a cast. For [(int), x] at k=0 there is no element before it, and a body of type 71 makes
        // it a cast in any language but JavaScript.
        TextNode body = ((EnclosingNode) opStack.elementAt(k)).getBody();
        return this.lang != 3 && body != null && canBeCastExpr(body, null)
                && !(k > 0 && canBeCallExpr((TextNode) opStack.elementAt(k - 1)));
    }

    /**
     * Only types 9, 10, 18 and 19 can follow an operand as a postfix operator. 10 and 19 are the
     * forms that makePostUnary gives to 9 and 18.
     */
    boolean canBePostUnary(TextNode expr) {
        switch (expr.getType()) {
        case 9:
        case 10:
        case 18:
        case 19:
            return true;
        default:
            return false;
        }
    }

    /**
     * Lists the types that can stand before an operand as a prefix operator. It also includes 8,
     * 17, 29 and 56, the forms that makeUnary gives to 6, 15, 30 and 55.
     */
    boolean canBeUnary(TextNode expr) {
        switch (expr.getType()) {
        case 6:
        case 8:
        case 9:
        case 15:
        case 17:
        case 18:
        case 29:
        case 30:
        case 36:
        case 44:
        case 55:
        case 56:
            return true;
        default:
            return false;
        }
    }

    /**
     * Walks head to its last node and links tail there, so the cost grows with the length of head
     * and head's last node is changed. A null head returns tail as it is. For head a→b and tail c
     * the result is a→b→c, still starting at a.
     */
    protected TextNode chainon(TextNode head, TextNode tail) {
        if (head == null)
            return tail;
        TextNode tmp = head;
        while (head.getNext() != null)
            head = head.getNext();
        head.setNext(tail);
        return tmp;
    }

    /**
     * The tokenizer is built first, the parser wraps it, and setParser links it back, so each one
     * holds the other before the parser is returned.
     */
    public static TextParser createParser(String language) {
        SimpleTextTokenizer tokenizer = new ProgrammingTokenizer(language);
        SimpleTextParser parser = new SimpleTextParser(tokenizer);
        tokenizer.setParser(parser);
        return parser;
    }

    /**
     * Takes one declaration off the chain by scanning to the first type-43 node or type-95 group.
     * Returns {resolved declaration, node after that stop}. A 43 is cut off the declaration when
     * something comes before it. At a 95 group the chain is not cut, because class and function
     * bodies are read from that group. A null chain gives two nulls.
     */
    protected TextNode[] getDeclarations(TextNode cur) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (cur == null) {
            return new TextNode[] { null, null };
        }
        TextNode tmp = cur;
        TextNode last = null;
        while (cur != null) {
            if (cur.getType() == 43) {
                TextNode next = cur.getNext();
                if (last != null) {
                    last.setNext(null);
                }
                cur = next;
                break;
            } else if (cur.getType() == 95) {
                cur = cur.getNext();
                break;
            }
            last = cur;
            cur = cur.getNext();
        }
        tmp = resolveDeclarations(tmp);
        return new TextNode[] { tmp, cur };
    }

    public int getLang() {
        return lang;
    }

    /**
     * Takes one statement off the chain and returns {resolved statement, rest}. A leading brace
     * group is detached and resolved alone. Otherwise the chain is cut after the first 43, which
     * stays as the statement's last node so resolveStatements wraps it as type 91. For x 43 y, the
     * statement is x 43 and the rest starts at y. With no 43, the whole chain is used and the rest
     * is null.
     */
    protected TextNode[] getOneStatement(TextNode cur) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (cur == null) {
            return new TextNode[] { null, null };
        }

        if (cur.getType() == 95) {
            TextNode next = cur.getNext();
            cur.setNext(null);
            cur = resolveStatements(cur);
            return new TextNode[] { cur, next };
        }

        TextNode tmp = cur;

        while (cur != null) {
            if (cur.getType() == 43) {
                TextNode next = cur.getNext();
                cur.setNext(null);
                cur = next;
                break;
            }
            cur = cur.getNext();
        }
        TextNode statement = resolveStatements(tmp);
        return new TextNode[] { statement, cur };
    }

    /**
     * Works like getDeclarations but also stops at type 42, so parameters can be taken one at a
     * time from a list; it has no brace-group case.
     */
    protected TextNode[] getParamDeclarations(TextNode cur) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (cur == null) {
            return new TextNode[] { null, null };
        }
        TextNode tmp = cur;
        TextNode last = null;
        while (cur != null) {
            if (cur.getType() == 43 || cur.getType() == 42) {
                TextNode next = cur.getNext();
                if (last != null) {
                    last.setNext(null);
                }
                cur = next;
                break;
            }
            last = cur;
            cur = cur.getNext();
        }
        tmp = resolveDeclarations(tmp);
        return new TextNode[] { tmp, cur };
    }

    /**
     * Reads the table by type, so a type with no entry gives null, and a type of 142 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    protected Precedence getPrecedence(TextNode expr) {
        return precedence[expr.getType()];
    }

    /**
     * The keyword sets differ by lang. JavaScript (3) skips the primitive type names, C (0) skips
     * the block from class to throws, and Python (4) adds nothing from the switch. For example,
     * "boolean" maps to 71 only in Java and JavaScript, and "var" maps to 132 only in JavaScript.
     */
    public void initializeKeywords() {
        if (this.lang != 3) {
            addKeyword("int", 71);
            addKeyword("char", 71);
            addKeyword("long", 71);
            addKeyword("float", 71);
            addKeyword("double", 71);
            addKeyword("short", 71);
        }

        addKeyword("break", 73);
        addKeyword("case", 74);
        addKeyword("default", 104);
        addKeyword("continue", 78);
        addKeyword("if", 93);
        addKeyword("else", 97);
        addKeyword("for", 79);
        addKeyword("do", 80);
        addKeyword("while", 81);
        addKeyword("switch", 82);
        addKeyword("goto", 86);
        addKeyword("return", 100);

        if (this.lang != 0) {
            addKeyword("class", 72);
            addKeyword("new", 88);
            addKeyword("try", 103);
            addKeyword("catch", 114);
            addKeyword("this", 106);
            addKeyword("true", 116);
            addKeyword("false", 117);
            addKeyword("throw", 121);
            addKeyword("throws", 122);
        }
        addKeyword("static", 108);

        switch (this.lang) {
        case 0:
        case 1:
            addKeyword("sizeof", 127);
            addKeyword("typedef", 128);
            addKeyword("enum", 134);

            addKeyword("const", 75);
            addKeyword("volatile", 123);
            // void, bool and wchar_t share type 71 with the built-in type names, so cast and
            // declaration checks treat them alike.
            addKeyword("void", 71);
            addKeyword("bool", 71);
            addKeyword("wchar_t", 71);
            addKeyword("struct", 140);
            addKeyword("union", 141);
            if (this.lang == 1) {
                addKeyword("dynamic_cast", 83);
                addKeyword("const_cast", 83);
                addKeyword("static_cast", 83);
                addKeyword("reinterpret_cast", 83);
                addKeyword("delete", 92);
                addKeyword("virtual", 120);
                addKeyword("typeid", 129);
                addKeyword("namespace", 130);
                addKeyword("using", 131);
                addKeyword("template", 133);
                addKeyword("public", 109);
                addKeyword("protected", 111);
                addKeyword("private", 110);
                addKeyword("operator", 135);
            }
            break;

        case 2:
        case 3:
            // Only JavaScript gets var; the rest of this case applies to both Java and JavaScript.
            if (this.lang == 3) {
                addKeyword("var", 132);
            }
            addKeyword("abstract", 119);
            addKeyword("boolean", 71);
            addKeyword("byte", 71);
            addKeyword("null", 118);
            addKeyword("final", 76);
            addKeyword("finally", 115);
            addKeyword("instanceof", 77);
            addKeyword("implements", 84);
            addKeyword("extends", 85);
            addKeyword("import", 87);
            addKeyword("package", 89);
            addKeyword("interface", 90);
            addKeyword("super", 107);
            addKeyword("native", 124);
            addKeyword("synchronized", 125);
            addKeyword("transient", 126);
            break;

        default:
            break;
        }
    }

    /**
     * A node already folded into a UnaryNode or BinaryNode always counts as an operand, whatever
     * its type. Any other node follows the table.
     */
    boolean isOperator(TextNode expr) {
        if (expr instanceof UnaryNode || expr instanceof BinaryNode)
            return false;
        return isOperator[expr.getType()];
    }

    /**
     * A miss gives 14, the identifier type. For example, "while" gives 81 and "count" gives 14.
     */
    public int lookupIdentifier(String ident) {
        Integer typeInt = (Integer) keywords.get(ident);
        if (typeInt == null)
            return 14;
        return typeInt.intValue();
    }

    /**
     * Make a binary expression.
     */
    BinaryNode makeBinary(TextNode left, TextNode op, TextNode right) {
        // Four operator types that can also be prefix operators are retyped to their binary form
        // before the node is built: 6→7, 15→16, 30→28 and 55→25. Other operators keep their type,
        // and the call, cast and subscript callers set the node type afterwards.
        switch (op.getType()) {
        case 6:
            op.setType(7);
            break;
        case 15:
            op.setType(16);
            break;
        case 30:
            op.setType(28);
            break;
        case 55:
            op.setType(25);
            break;
        default:
            break;
        }
        return new BinaryNode(left, op, right);
    }

    /**
     * Callers pass the operator node first and the operand second. The switch therefore retypes
     * the operator (9 to 10, 18 to 19), and the UnaryNode gets operator then operand, the same
     * order makeUnary uses.
     */
    UnaryNode makePostUnary(TextNode expr, TextNode op) {
        switch (expr.getType()) {
        case 9:
            expr.setType(10);
            break;

        case 18:
            expr.setType(19);
            break;

        default:
            break;
        }
        return new UnaryNode(expr, op);
    }

    /**
     * Retypes prefix operators to their unary form: 6→8, 9→11, 15→17, 18→20, 30→29 and 55→56.
     * sizeof (127) keeps its type.
     */
    UnaryNode makeUnary(TextNode op, TextNode expr) {
        switch (op.getType()) {
        case 6:
            op.setType(8);
            break;

        case 9:
            op.setType(11);
            break;

        case 15:
            op.setType(17);
            break;

        case 18:
            op.setType(20);
            break;

        case 30:
            op.setType(29);
            break;

        case 55:
            op.setType(56);
            break;

        default:
            break;
        }
        return new UnaryNode(op, expr);
    }

    /**
     * Line information is cleared and comment nodes are dropped first, so no resolver has to skip
     * them. setNodes runs only when resolution succeeds. Resolution failures, null pointers and
     * illegal arguments are logged and return false. ResolutionFailedUserInfoException passes
     * through to the caller.
     */
    public boolean resolve(ParsedText parsedText) throws ResolutionFailedUserInfoException {
        parsedText.setLines(null);
        TextNode nodes = stripComments(parsedText.getNodes());
        try {
            nodes = resolveStatements(nodes);
            parsedText.setNodes(nodes);
            return true;
        } catch (ResolutionFailedException e) {
            App.logException(e);
            return false;
        } catch (NullPointerException e) {
            App.logException(e);
            return false;
        } catch (IllegalArgumentException e) {
            App.logException(e);
            return false;
        }
    }

    /**
     * Builds a class node from a brace group. decls is the group, classDec is the name chain, and
     * classType is the keyword type (72 class, 140 struct, 141 union). Members are taken one at a
     * time with getDeclarations, sorted into public, protected and private lists by the latest
     * access label, and each list is chained in order. A missing or empty body gives a
     * DeclClassNode with no members and no class type set.
     */
    protected TextNode resolveClassDecl(TextNode decls, TextNode classDec, int classType) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (decls == null) {
            return null;
        }
        TextNode oldDecls = null;
        if (decls instanceof EnclosingNode) {
            oldDecls = ((EnclosingNode) decls).getBody();
            if (oldDecls == null) {
                return new DeclClassNode(classDec, null, null, null);
            }

            // The member walk starts from a clone of the first body node rather than from the
            // group's own first node.
            decls = (TextNode) oldDecls.clone();
        } else {
            return new DeclClassNode(classDec, null, null, null);
        }

        Vector publicVector = new Vector(5, 2);
        Vector protectedVector = new Vector(5, 2);
        Vector privateVector = new Vector(5, 2);

        // 109 = public, 110 = private, 111 = protected
        int currentAccess = 110;
        // struct (140) and union (141) start with public access; class starts private.
        if (classType == 140 || classType == 141)
            currentAccess = 109;

        if (decls != null) {
            // A leading access label sets the access for the members that follow, and a ':' (62)
            // right after it is skipped. The same check runs again after each member.
            if (decls.getType() == 109) {
                currentAccess = 109;
                decls = decls.getNext();
                if (decls != null && decls.getType() == 62)
                    decls = decls.getNext();
            } else if (decls.getType() == 111) {
                currentAccess = 111;
                decls = decls.getNext();
                if (decls != null && decls.getType() == 62)
                    decls = decls.getNext();
            } else if (decls.getType() == 110) {
                currentAccess = 110;
                decls = decls.getNext();
                if (decls != null && decls.getType() == 62)
                    decls = decls.getNext();
            }

            TextNode last = null;
            while (decls != null) {
                // A type-44 node is kept in last and skipped, so the name check below can see it.
                // If nothing follows it, an empty class node is returned.
                if (decls.getType() == 44) {
                    last = decls;
                    decls = decls.getNext();
                    if (decls == null) {
                        return new DeclClassNode(classDec, null, null, null);
                    }
                }
                String declName = decls.toString();
                // A member named like the class and followed by a paren group is retyped: 137
                // (destructor, per the labels in resolveSpecialFunction) after a 44, otherwise 136
                // (constructor). resolveDeclarations then sends it to resolveSpecialFunction.
                if (declName != null && classDec != null && declName.equals(classDec.toString())) {
                    TextNode next = decls.getNext();
                    if (next != null && next.getType() == 66) {
                        if (last != null && last.getType() == 44) {
                            decls.setType(137);
                            last = null;
                        } else {
                            decls.setType(136);
                        }
                    }
                }
                // getDeclarations resolves exactly one member and returns the node where the next
                // member begins.
                TextNode[] d_decls = getDeclarations(decls);
                TextNode exDecls = d_decls[0];
                decls = d_decls[1];

                // A function member that has the class's name must already be type 136 or 137.
                // Otherwise it has an ordinary return type, which raises a user-facing error.
                if (exDecls instanceof DeclFuncNode) {
                    int funcType = ((DeclFuncNode) exDecls).getType();
                    if (((DeclFuncNode) exDecls).getName().equals(classDec.toString())) {
                        if (!(funcType == 136 || funcType == 137)) {
                            throw new ResolutionFailedUserInfoException("constructor/destructor cannot have return type.");
                        }
                    }
                }

                // currentAccess only ever holds 109, 110 or 111, so each member lands in exactly
                // one list.
                if (currentAccess == 109) {
                    publicVector.addElement(exDecls);
                } else if (currentAccess == 111) {
                    protectedVector.addElement(exDecls);
                } else if (currentAccess == 110) {
                    privateVector.addElement(exDecls);
                }
                if (decls == null) {
                    break;
                }

                if (decls.getType() == 109) {
                    currentAccess = 109;
                    decls = decls.getNext();
                    if (decls != null && decls.getType() == 62)
                        decls = decls.getNext();
                } else if (decls.getType() == 111) {
                    currentAccess = 111;
                    decls = decls.getNext();
                    if (decls != null && decls.getType() == 62)
                        decls = decls.getNext();
                } else if (decls.getType() == 110) {
                    currentAccess = 110;
                    decls = decls.getNext();
                    if (decls != null && decls.getType() == 62)
                        decls = decls.getNext();
                }
            }
        } else {
            return new DeclClassNode(classDec, null, null, null);
        }

        // Each list is joined with chainon in insertion order. A member that is itself a chain,
        // such as the two DeclNodes from a 42-separated pair of names, is walked to its end before
        // the next member is linked.
        int publicSize = publicVector.size();
        TextNode[] publicNodes = new TextNode[publicSize];
        publicVector.copyInto(publicNodes);
        TextNode pub = null;
        for (int i = 0; i < publicSize; i += 1) {
            pub = chainon(pub, publicNodes[i]);
        }

        int protectedSize = protectedVector.size();
        TextNode[] protectedNodes = new TextNode[protectedSize];
        protectedVector.copyInto(protectedNodes);
        TextNode prot = null;
        for (int i = 0; i < protectedSize; i += 1) {
            prot = chainon(prot, protectedNodes[i]);
        }

        int privateSize = privateVector.size();
        TextNode[] privateNodes = new TextNode[privateSize];
        privateVector.copyInto(privateNodes);
        TextNode priv = null;
        for (int i = 0; i < privateSize; i += 1) {
            priv = chainon(priv, privateNodes[i]);
        }

        // The class type is set only on this path, not on the early returns for empty bodies.
        TextNode declClassNode = new DeclClassNode(classDec, pub, prot, priv);
        ((DeclClassNode) declClassNode).setClassType(classType);
        return declClassNode;
    }

    /**
     * Folds one declaration chain into declaration nodes, copying identifiers and modifiers into
     * fresh nodes so chaining them leaves the token chain alone. The first node that decides the
     * shape returns at once. A brace group after class/struct/union becomes a class, 128 a
     * typedef, 134 an enum, and 135/136/137 a special function. A paren group becomes a function
     * declaration, or a definition when a brace group or const (75) follows it. Otherwise one
     * DeclNode is built per identifier.
     */
    protected TextNode resolveDeclarations(TextNode decls) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        TextNode retVal = null;
        TextNode modifiers = null;
        TextNode idors = null;
        TextNode initializers = null;
        TextNode decl_decl = null;

        int classType = -1;

        while (decls != null) {
            switch (decls.getType()) {
            case 14:
                idors = chainon(idors, new TextNode(decls.toString(), decls.getType()));
                break;

            // Type 42 and type 44 nodes carry nothing the declaration keeps.
            case 42:
            case 44:
                break;

            // These types, including the built-in type words (71), const (75), static (108) and
            // the access words, are kept as modifiers in source order.
            case 30:
            case 55:
            case 71:
            case 75:
            case 76:
            case 108:
            case 109:
            case 110:
            case 111:
            case 119:
            case 120:
            case 123:
            case 124:
            case 125:
            case 126:
                modifiers = chainon(modifiers, new TextNode(decls.toString(), decls.getType()));
                break;
            // The class keyword is only remembered here; the brace group that follows it triggers
            // building the class.
            case 72:
            case 140:
            case 141:
                classType = decls.getType();
                break;
            // A brace group with no class keyword before it is resolved as statements, the result
            // is dropped, and the scan goes on.
            case 95:
                if (classType != -1) {
                    decl_decl = resolveClassDecl(decls, idors, classType);
                    return decl_decl;
                }
                resolveStatements(((EnclosingNode) decls).getBody());
                break;
            case 128:
                decl_decl = resolveTypedef(decls);
                return decl_decl;
            case 134:
                decl_decl = resolveEnum(decls);
                return decl_decl;
            // The bracket group is kept as a modifier. When its body's first node is type 4 or 14,
            // that body is chained in as well, so the size written inside the brackets is recorded
            // next to it.
            case 69:
                modifiers = chainon(modifiers, new TextNode(decls.toString(), decls.getType()));
                if (decls instanceof EnclosingNode) {
                    EnclosingNode bracketNd = (EnclosingNode) decls;
                    TextNode bracketBody = bracketNd.getBody();
                    if (bracketBody != null
                            && (bracketBody.getType() == 4 || bracketBody
                                            .getType() == 14)) {
                        modifiers = chainon(modifiers, bracketBody);
                    }
                }
                break;
            // A ':' (62) is skipped.
            case 62:
                break;
            // An operator declaration needs its return type already among the modifiers. The
            // operator keyword node and everything after it go to resolveSpecialFunction.
            case 135:

                if (modifiers != null) {
                    decl_decl = resolveSpecialFunction(decls, modifiers, 135);
                    return decl_decl;
                } else {
                    throw new ResolutionFailedUserInfoException("function should have some return type.");
                }

            // Constructors and destructors get a new empty-text node of their own type as
            // modifier, because resolveFunctionDecl rejects a null modifier.
            case 136:
                decl_decl = resolveSpecialFunction(decls, new TextNode("", 136), 136);
                return decl_decl;

            case 137:
                decl_decl = resolveSpecialFunction(decls, new TextNode("", 137), 137);
                return decl_decl;

            // Everything after a type-40 node is resolved as one expression, and the scan ends.
            // For the names a 42 b followed by 40 and an expression, both DeclNodes share that one
            // initializer node.
            case 40:
                if (idors == null) {
                    throw new ResolutionFailedException("Cannot parse declaration");
                }
                initializers = resolveExpressions(decls.getNext());
                decls = null;
                break;

            // A paren group after the name ends the scan as a function. A following brace group
            // (95) or const (75) means a body follows.
            case 66:
                if (decls != null) {
                    TextNode nextDecl = decls.getNext();
                    if (nextDecl != null && (nextDecl.getType() == 95 || nextDecl.getType() == 75)) {
                        return resolveFunctionImpl(decls, modifiers, idors);
                    }
                }
                return resolveFunctionDecl(decls, modifiers, idors);
            // Any other type, such as a stray 43, stops resolution with a message that names the
            // node.
            default:
                throw new ResolutionFailedException("Unexpected node in declaration: " + decls);
            }
            if (decls != null) {
                decls = decls.getNext();
            }
        }
        // The first DeclNode gets the whole identifier chain, and one more DeclNode is added for
        // each identifier after the first. All of them share the same modifiers and initializers,
        // so for a 42 b the result is DeclNode(a→b) followed by DeclNode(b).
        decls = new DeclNode(idors, modifiers, initializers);
        decls = chainon(retVal, decls);
        if (idors != null) {
            TextNode nextIdor = idors.getNext();
            if (nextIdor != null) {
                while (nextIdor != null) {
                    TextNode newIdors = nextIdor;
                    decls = chainon(decls, new DeclNode(newIdors, modifiers, initializers));
                    nextIdor = nextIdor.getNext();
                }
            }
        }
        return decls;
    }

    /**
     * cur is the enum keyword. The node after it is taken as the name, and the node after that
     * must be a brace group, otherwise a DeclEnumNode with no values is returned. Inside the
     * group, type-14 and type-4 nodes are copied as enumerators. A 40 copies the node after it
     * with type 40, and other nodes are skipped. For { A 42 B 40 C } the list is A, B, C(40).
     */
    protected TextNode resolveEnum(TextNode cur) throws ResolutionFailedException {
        if (cur == null)
            return new DeclEnumNode(null, null);
        TextNode name = null;
        TextNode def = null;
        TextNode tmp = null;
        TextNode start = cur.getNext();
        if (start != null) {
            name = start.getNext();
        }
        tmp = null;
        tmp = name;
        if (tmp instanceof EnclosingNode) {
            tmp = name;
            if (tmp != null) {
                EnclosingNode orig_ll = (EnclosingNode) tmp;
                tmp = orig_ll.getBody();
            } else {
                return new DeclEnumNode(start, null);
            }
        } else {
            return new DeclEnumNode(start, null);
        }
        def = null;
        while (tmp != null) {
            if (tmp.getType() == 14) {
                def = chainon(def, new TextNode(tmp.toString(), 14));
            } else if (tmp.getType() == 4) {
                def = chainon(def, new TextNode(tmp.toString(), 4));
            } else if (tmp.getType() == 40) {
                tmp = tmp.getNext();
                if (tmp != null) {
                    def = chainon(def, new TextNode(tmp.toString(), 40));
                }
            }
            tmp = tmp.getNext();
        }
        return new DeclEnumNode(start, def);
    }

    /**
     * Turns an expression chain into one tree by folding a vector until one slot is left; a null
     * chain gives null. Group bodies are resolved first, so each group already holds a tree. Each
     * pass scans left to right. The first operand that can take an adjacent prefix or postfix
     * operator is folded at once and the pass restarts. Otherwise the operator chosen by
     * precedence is folded with its neighbours.
     */
    protected TextNode resolveExpressions(TextNode decls) throws ResolutionFailedException {
        if (decls == null) {
            return null;
        }

        Vector opStack = new Vector();

        while (decls != null) {
            if (decls instanceof EnclosingNode) {
                EnclosingNode tmp = (EnclosingNode) decls;
                TextNode exp = tmp.getBody();
                tmp.setBody(resolveExpressions(exp));
            }
            // Every node of the chain becomes one vector slot. The next links are left as they
            // are, and from here on only the vector order counts.
            opStack.addElement(decls);
            decls = decls.getNext();
        }

        // Each pass folds one step. Most steps shrink the vector by one or more slots; a plain
        // group is swapped for its body in place.
        outer:
        while (opStack.size() > 1) {
            int index = -1;
            Precedence prec = null;
            // Scans every slot; index and prec record the operator chosen so far.
            for (int i = 0; i < opStack.size(); i += 1) {
                TextNode op = (TextNode) opStack.elementAt(i);
                // Operands are the slots that isOperator rejects; only they are checked for unary
                // folding.
                if (!isOperator(op)) {
                    // operands may fold with an adjacent prefix or postfix operator first
                    if (i > 0) {
                        TextNode prefix = (TextNode) opStack.elementAt(i - 1);
                        if (canBeUnary(prefix)) {
                            // At slot 1 nothing comes before the prefix, so it must be unary: [6,
                            // x] becomes one UnaryNode whose operator is retyped 8.
                            if (i == 1) {
                                UnaryNode un = makeUnary(prefix, op);
                                opStack.removeElementAt(0);
                                opStack.setElementAt(un, 0);
                                continue outer;
                            } else {
                                // Further in, the prefix is unary only when the slot before it is
                                // an operator. After an operand, as in a 6 x, it is left alone and
                                // later folds as a binary operator retyped 7.
                                TextNode temp = (TextNode) opStack.elementAt(i - 2);
                                // A parenthesised group counts as an operator here only as a
                                // cast: (int) -x is unary, (a + b) - x and f(a) - x are binary.
                                if (isOperator(temp) && (temp.getType() != 66 || isCast(opStack, i - 2))) {
                                    UnaryNode un = makeUnary(prefix, op);
                                    opStack.removeElementAt(i - 1);
                                    opStack.setElementAt(un, i - 1);
                                    continue outer;
                                }
                            }
                        }
                    }
                    // A postfix operator folds when it ends the vector or an operator follows it:
                    // [i, 9] becomes a UnaryNode with the operator retyped 10.
                    if (i + 1 < opStack.size()) {
                        TextNode suffix = (TextNode) opStack.elementAt(i + 1);
                        if (canBePostUnary(suffix)) {
                            if (i + 2 == opStack.size()) {
                                UnaryNode un = makePostUnary(suffix, op);
                                opStack.removeElementAt(i);
                                opStack.setElementAt(un, i);
                                continue outer;
                            } else {
                                TextNode temp = (TextNode) opStack.elementAt(i + 2);
                                if (isOperator(temp)) {
                                    UnaryNode un = makePostUnary(suffix, op);
                                    opStack.removeElementAt(i);
                                    opStack.setElementAt(un, i);
                                    continue outer;
                                }
                            }
                        }
                    }
                    // An operand with nothing to fold takes no part in choosing the operator.
                    continue;
                }
                Precedence newp = null;
                // A paren group is a call when it follows a callable. Otherwise it is a cast when
                // isCast holds and something follows it, and otherwise it is plain grouping.
                if (op.getType() == 66 || op.getType() == 14) {
                    if (i > 0 && canBeCallExpr((TextNode) opStack.elementAt(i - 1))) {
                        newp = callPrecedence;
                    }
                    if (newp == null && i + 1 < opStack.size()) {
                        if (isCast(opStack, i)) {
                            newp = castPrecedence;
                        }
                    }
                    if (newp == null) {
                        newp = parenPrecedence;
                    }
                } else if (op.getType() == 65) {
                    // A type-65 node gets a precedence only in the shape x 65 y 62 z, where it is
                    // not the first slot. Otherwise newp stays null and any later operator can
                    // replace it.
                    if (i > 0 && i + 3 < opStack.size() && ((TextNode) opStack.elementAt(i + 2)).getType() == 62) {
                        newp = getPrecedence(op);
                    }
                } else {
                    newp = getPrecedence(op);
                }
                // The first operator found is taken. A later one replaces it when the current
                // choice has a null precedence, or when prec.isHigher(newp) returns true for the
                // newcomer.
                if (index < 0) {
                    index = i;
                    prec = newp;
                } else if (prec == null) {
                    index = i;
                    prec = newp;
                } else if (prec.isHigher(newp)) {
                    index = i;
                    prec = newp;
                }
            }
            // If no operator was chosen, nothing can fold, so resolution fails instead of looping.
            if (index < 0 || index >= opStack.size()) {
                throw new ResolutionFailedException();
            }
            // Plain grouping: the group slot is replaced by its already-resolved body.
            if (prec == parenPrecedence) {
                EnclosingNode parens = (EnclosingNode) opStack.elementAt(index);
                opStack.setElementAt(parens.getBody(), index);
            } else if (prec == castPrecedence) {
                // Cast: the group's body is the type and the next slot is the operand. For [(int),
                // x] the group slot is removed and x's slot becomes BinaryNode(int, group, x),
                // typed 68.
                EnclosingNode parens = (EnclosingNode) opStack.elementAt(index);
                TextNode op = parens.getBody();
                TextNode expr = (TextNode) opStack.elementAt(index + 1);
                opStack.removeElementAt(index);
                BinaryNode makeBinary = makeBinary(op, parens, expr);
                makeBinary.setType(68);
                opStack.setElementAt(makeBinary, index);
            } else if (prec == callPrecedence) {
                // Call: the slot before the group is the callee. For [f, (a)] with the group at
                // index 1, f is removed and slot 0 becomes BinaryNode(f, group, a), typed 67,
                // leaving a single slot.
                EnclosingNode parens = (EnclosingNode) opStack.elementAt(index);
                TextNode op = (TextNode) opStack.elementAt(index - 1);
                TextNode expr = parens.getBody();
                opStack.removeElementAt(index - 1);
                BinaryNode makeBinary = makeBinary(op, parens, expr);
                makeBinary.setType(67);
                opStack.setElementAt(makeBinary, index - 1);
            } else {
                TextNode op = (TextNode) opStack.elementAt(index);
                switch (op.getType()) {
                // sizeof needs an operand after it. A paren group operand is unwrapped to its body
                // before the UnaryNode is built.
                case 127:
                    if (index >= 0 && index < opStack.size() - 1) {
                        TextNode expr = (TextNode) opStack.elementAt(index + 1);
                        if (expr.getType() == 66) {
                            expr = ((EnclosingNode) expr).getBody();
                        }
                        opStack.removeElementAt(index);
                        opStack.setElementAt(makeUnary(op, expr), index);
                    } else {
                        throw new ResolutionFailedException();
                    }
                    break;
                // For [c, 65, a, 62, b] folded at index 1, four removals at slot 0 leave [b], and
                // that slot becomes TernaryNode(65, c, a, b), typed 94. Paren operands are
                // unwrapped first.
                case 65:
                    TextNode expr1 = (TextNode) opStack.elementAt(index - 1);
                    if (expr1.getType() == 66) {
                        expr1 = ((EnclosingNode) expr1).getBody();
                    }
                    TextNode expr2 = (TextNode) opStack.elementAt(index + 1);
                    if (expr2.getType() == 66) {
                        expr2 = ((EnclosingNode) expr2).getBody();
                    }
                    TextNode expr3 = (TextNode) opStack.elementAt(index + 3);
                    if (expr3.getType() == 66) {
                        expr3 = ((EnclosingNode) expr3).getBody();
                    }
                    opStack.removeElementAt(index - 1);
                    opStack.removeElementAt(index - 1);
                    opStack.removeElementAt(index - 1);
                    opStack.removeElementAt(index - 1);
                    TernaryNode ternOp = new TernaryNode(op, expr1, expr2, expr3);
                    ternOp.setType(94);
                    opStack.setElementAt(ternOp, index - 1);
                    break;
                // Subscript: the slot before the bracket group is indexed by the group's body. The
                // result is a BinaryNode typed 70 in that slot.
                case 69:
                    if (index < 1) {
                        throw new ResolutionFailedException();
                    }
                    TextNode left = (TextNode) opStack.elementAt(index - 1);
                    TextNode body = ((EnclosingNode) op).getBody();
                    opStack.removeElementAt(index - 1);
                    BinaryNode binOp = makeBinary(left, op, body);
                    binOp.setType(70);
                    opStack.setElementAt(binOp, index - 1);
                    break;
                // Any other operator is binary and needs a slot on each side. [a, op, b] at index
                // 1 loses a and op, and slot 0 becomes BinaryNode(a, op, b); paren operands are
                // unwrapped.
                default:
                    if (index < 1 || index >= opStack.size() - 1) {
                        throw new ResolutionFailedException();
                    }
                    left = (TextNode) opStack.elementAt(index - 1);
                    if (left.getType() == 66) {
                        left = ((EnclosingNode) left).getBody();
                    }
                    TextNode right = (TextNode) opStack.elementAt(index + 1);
                    if (right.getType() == 66) {
                        right = ((EnclosingNode) right).getBody();
                    }
                    opStack.removeElementAt(index - 1);
                    opStack.removeElementAt(index - 1);
                    opStack.setElementAt(makeBinary(left, op, right), index - 1);
                }
            }
        }
        // A lone paren group left at the end, as for ( a ), is unwrapped to its body.
        TextNode reply = (TextNode) opStack.elementAt(0);
        if (reply.getType() == 66) {
            reply = ((EnclosingNode) reply).getBody();
        }
        return reply;
    }

    /**
     * cur is the parameter paren group, and a const (75) right after it is kept. The first body
     * node is cloned and the chain is split at each type-42 node into parameter chains. Each
     * parameter is resolved by resolveDeclarations and chained, so ( int a 42 char b ) gives two
     * DeclNodes. An empty group gives a function with no parameters; a cur that is not a group
     * gives null.
     */
    protected TextNode resolveFunctionDecl(TextNode cur, TextNode modifier, TextNode id) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (cur == null) {
            return null;
        }

        if (modifier == null) {
            throw new ResolutionFailedUserInfoException("function should have some return type.");
        }
        TextNode constNode = null;
        if (cur.getNext() != null && cur.getNext().getType() == 75) {
            constNode = cur.getNext();
        }
        TextNode args = null;
        if (cur instanceof EnclosingNode) {
            args = ((EnclosingNode) cur).getBody();
            if (args == null) {
                return new DeclFuncNode(modifier, id, null, constNode, false);
            }
            args = (TextNode) args.clone();
        } else {
            return null;
        }
        TextNode tmp = args;
        TextNode etD;
        Vector argsVector = new Vector(5, 2);
        while (tmp != null) {
            TextNode next = tmp.getNext();
            // The last parameter has no 42 after it, so it is added when the end of the chain is
            // reached.
            if (next == null) {
                argsVector.addElement(args);
                break;
            }
            // The current parameter is cut just before the 42, and the next parameter starts after
            // it.
            if (next.getType() == 42) {
                tmp.setNext(null);
                argsVector.addElement(args);
                tmp = next.getNext();
                args = tmp;
            } else {
                tmp = tmp.getNext();
            }
        }
        int size = argsVector.size();
        TextNode[] argsNodes = new TextNode[size];
        argsVector.copyInto(argsNodes);
        TextNode declFuncNode = null;
        for (int i = 0; i < size; i += 1) {
            etD = resolveDeclarations(argsNodes[i]);
            declFuncNode = chainon(declFuncNode, etD);
        }
        return new DeclFuncNode(modifier, id, (DeclNode) declFuncNode, constNode, false);
    }

    /**
     * Resolves the header from the paren group, then finds the first brace group after it and
     * resolves its body one statement at a time with getOneStatement. If there is no brace group,
     * the body is null but the node is still marked as an implementation.
     */
    protected TextNode resolveFunctionImpl(TextNode cur, TextNode modifier, TextNode id) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (modifier == null) {
            throw new ResolutionFailedUserInfoException("function should have some return type.");
        }
        TextNode funcHeader = resolveFunctionDecl(cur, modifier, id);
        TextNode declFuncImplNode = null;
        if (cur != null) {
            while (cur != null && cur.getType() != 95) {
                cur = cur.getNext();
            }
        } else {
            return funcHeader;
        }

        declFuncImplNode = null;
        if (cur instanceof EnclosingNode) {
            declFuncImplNode = ((EnclosingNode) cur).getBody();
        }

        TextNode tmp = null;
        TextNode end = null;
        TextNode[] retVal = null;

        while (declFuncImplNode != null) {
            retVal = getOneStatement(declFuncImplNode);
            tmp = retVal[0];
            // chainon returns its first argument once that is non-null, so after the first
            // statement tmp stays on it, and the body becomes the whole chain.
            tmp = chainon(end, tmp);
            end = tmp;
            declFuncImplNode = retVal[1];
        }

        ((DeclFuncNode) funcHeader).setBody(tmp);
        ((DeclFuncNode) funcHeader).setImplementation(true);
        return funcHeader;
    }

    /**
     * Builds an operator, constructor or destructor and retypes the resulting DeclFuncNode to
     * type. For an operator the name is the node after the operator keyword; for the other two it
     * is cur itself. When a paren group follows the name, the rest of the chain is scanned. A
     * brace group, or const on an operator, makes it a definition; const on a constructor or
     * destructor is a user error. Otherwise it is a declaration.
     */
    protected TextNode resolveSpecialFunction(TextNode cur, TextNode modifier, int type) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        if (cur == null) {
            return null;
        }
        // 135 = operator, 136 = constructor, 137 = destructor
        TextNode id = null;
        if (type == 135) {
            id = cur.getNext();
        } else if (type == 136 || type == 137) {
            id = cur;
        }
        if (id == null) {
            return null;
        }
        TextNode nextNode = id.getNext();
        if (nextNode != null && nextNode.getType() == 66) {
            while (nextNode != null) {
                if (nextNode.getType() == 95) {
                    TextNode funcImpl = resolveFunctionImpl(id.getNext(), modifier, id);
                    ((DeclFuncNode) funcImpl).setType(type);
                    return funcImpl;
                } else if (nextNode.getType() == 75 && !(type == 136 || type == 137)) {
                    TextNode funcImpl = resolveFunctionImpl(id.getNext(), modifier, id);
                    ((DeclFuncNode) funcImpl).setType(type);
                    return funcImpl;
                } else if (nextNode.getType() == 75 && (type == 136 || type == 137)) {
                    throw new ResolutionFailedUserInfoException("'const' is illegal for constructors/destructors.");
                }
                nextNode = nextNode.getNext();
            }
        }
        TextNode etD = resolveFunctionDecl(id.getNext(), modifier, id);
        ((DeclFuncNode) etD).setType(type);
        return etD;
    }

    /**
     * Walks a chain statement by statement and links the results into one chain. Each case either
     * sets statementsResolved after moving cur past what it used, or leaves cur on its last node
     * for the single step at the end. A null chain gives null.
     */
    protected TextNode resolveStatements(TextNode cur) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        TextNode retVal = null;
        TextNode tmp = null;

        if (cur == null)
            return null;

        resolveLevel += 1;
        while (cur != null) {
            // true when cur already points past the resolved statement
            boolean statementsResolved = false;
            TextNode thisStatement = null;
            switch (cur.getType()) {
            // Statements that start with a type word, class, const, final, static, an access word,
            // another modifier, typedef, enum, struct or union go to getDeclarations.
            case 71:
            case 72:
            case 75:
            case 76:
            case 108:
            case 109:
            case 110:
            case 111:
            case 119:
            case 120:
            case 123:
            case 124:
            case 125:
            case 126:
            case 128:
            case 134:
            case 140:
            case 141: {
                TextNode[] d_tmp = getDeclarations(cur);
                thisStatement = d_tmp[0];
                cur = d_tmp[1];
                statementsResolved = true;
                break;
            }
            // break, continue, goto and return take the following statement as their operand,
            // unwrapped from its 91 wrapper, and a break node is retyped 105. For return x 43 the
            // result is StmtNode(return, x).
            case 73:
            case 78:
            case 86:
            case 100: {
                TextNode head = cur;
                TextNode[] d_tmp = getOneStatement(cur.getNext());
                TextNode tail = d_tmp[0];
                cur = d_tmp[1];
                if (tail != null && tail.getType() == 91)
                    tail = ((StmtNode) tail).getBody();
                thisStatement = new StmtNode(head, tail);
                if (head.getType() == 73)
                    thisStatement.setType(105);
                statementsResolved = true;
                break;
            }
            case 74:
            case 104: {
                // A label runs up to its ':' (62) and becomes StmtNode(case|default, value); the
                // statements after the ':' are resolved by the next passes.
                TextNode head = cur;
                TextNode value = cur.getNext();
                TextNode last = null;
                cur = value;
                while (cur != null && cur.getType() != 62) {
                    last = cur;
                    cur = cur.getNext();
                }
                // With no value before the ':' the value is null; otherwise the chain is cut at
                // the ':' so that only the value is resolved. cur stays on the ':', and the step
                // at the end moves past it.
                if (last == null)
                    value = null;
                else
                    last.setNext(null);
                thisStatement = new StmtNode(head, resolveExpressions(value));
                break;
            }
            // for needs a paren group. Its body yields three parts in turn through
            // getOneStatement, and the first two are unwrapped when they come back as 91 wrappers.
            // The third normally ends the group without a 43, so it comes back unwrapped. The
            // statement after the group is the loop body, and a for at the end of the chain gives
            // a ForStmt full of nulls.
            case 79: {
                TextNode head = cur;
                TextNode e1 = null, e2 = null, e3 = null, stmt = null;
                cur = cur.getNext();
                if (cur != null) {
                    if (cur.getType() != 66) {
                        throw new ResolutionFailedException("Malformed for statement");
                    }
                    TextNode body = ((EnclosingNode) cur).getBody();
                    TextNode next = cur.getNext();

                    if (body != null) {
                        TextNode[] d_tmp = getOneStatement(body);
                        e1 = d_tmp[0];
                        if (e1 instanceof StmtNode && e1.getType() == 91)
                            e1 = ((StmtNode) e1).getBody();
                        body = d_tmp[1];
                    }
                    if (body != null) {
                        TextNode[] d_tmp = getOneStatement(body);
                        e2 = d_tmp[0];
                        if (e2 instanceof StmtNode && e2.getType() == 91)
                            e2 = ((StmtNode) e2).getBody();
                        body = d_tmp[1];
                    }
                    if (body != null) {
                        TextNode[] d_tmp = getOneStatement(body);
                        e3 = d_tmp[0];
                    }
                    TextNode[] d_tmp = getOneStatement(next);
                    stmt = d_tmp[0];
                    cur = d_tmp[1];
                }
                thisStatement = new ForStmt(head, e1, e2, e3, stmt);
                statementsResolved = true;
                break;
            }
            // do: the body is one statement, and then a while keyword (81) and a paren group must
            // follow. The group is detached and resolved as the condition. The 43 after it is left
            // on cur and becomes an empty type-91 statement on the next iteration. The node is a
            // CondStmt typed 98.
            case 80: {
                TextNode head = cur;
                TextNode cond = null;
                TextNode[] d_tmp = getOneStatement(cur.getNext());
                TextNode body = d_tmp[0];
                cur = d_tmp[1];
                if (cur != null) {
                    if (cur.getType() != 81) {
                        throw new ResolutionFailedException("Malformed do statement");
                    }
                    cur = cur.getNext();
                    if (cur != null) {
                        if (cur.getType() != 66) {
                            throw new ResolutionFailedException("Malformed do statement");
                        }
                        TextNode next = cur.getNext();
                        cur.setNext(null);
                        cond = resolveExpressions(cur);
                        cur = next;
                    }
                }
                thisStatement = new CondStmt(head, cond, body);
                thisStatement.setType(98);
                statementsResolved = true;
                break;
            }
            // while, switch and if share one shape: a detached paren-group condition, then one
            // statement. Only if (93) looks for else (97) and builds an IfStmt; the others build a
            // CondStmt.
            case 81:
            case 82:
            case 93: {
                TextNode head = cur;
                TextNode cond = null;
                TextNode thenPart = null;
                TextNode elsePart = null;
                cur = cur.getNext();
                if (cur != null) {
                    if (cur.getType() != 66) {
                        throw new ResolutionFailedException("Malformed if statement");
                    }
                    TextNode next = cur.getNext();
                    cur.setNext(null);
                    cond = resolveExpressions(cur);
                    TextNode[] d_tmp = getOneStatement(next);
                    thenPart = d_tmp[0];
                    cur = d_tmp[1];
                    if (head.getType() == 93 && cur != null && cur.getType() == 97) {
                        TextNode[] d_else = getOneStatement(cur.getNext());
                        elsePart = d_else[0];
                        cur = d_else[1];
                    }
                }
                if (head.getType() == 93) {
                    thisStatement = new IfStmt(head, cond, thenPart, elsePart);
                } else {
                    thisStatement = new CondStmt(head, cond, thenPart);
                }
                statementsResolved = true;
                break;
            }
            // A brace block becomes a StmtNode typed 96 that holds its resolved contents; the step
            // at the end moves cur past the block.
            case 95: {
                EnclosingNode brack = (EnclosingNode) cur;
                thisStatement = new StmtNode(cur, resolveStatements(brack.getBody()));
                thisStatement.setType(96);
                break;
            }
            // try takes one statement as its body, then any run of catch (114) and finally (115).
            // A catch's paren group is resolved with isParmContext set, and the result is dropped.
            // Each handler is consumed with getOneStatement only to move cur, so the try node
            // holds the body alone.
            case 103: {
                TextNode head = cur;
                TextNode body = null;
                cur = cur.getNext();
                if (cur != null) {
                    TextNode[] d_tmp = getOneStatement(cur);
                    body = d_tmp[0];
                    cur = d_tmp[1];
                }
                thisStatement = new StmtNode(head, body);
                while (cur != null && (cur.getType() == 114 || cur.getType() == 115)) {
                    TextNode catch_finally = cur;
                    TextNode next = cur.getNext();
                    if (catch_finally.getType() == 114 && next != null) {
                        if (next.getType() != 66) {
                            throw new ResolutionFailedException("Malformed catch statement");
                        }
                        TextNode afterParams = next.getNext();
                        isParmContext = true;
                        try {
                            resolveStatements(((EnclosingNode) next).getBody());
                        } finally {
                            isParmContext = false;
                        }
                        next = afterParams;
                    }
                    TextNode[] d_tmp = getOneStatement(next);
                    cur = d_tmp[1];
                }
                statementsResolved = true;
                break;
            }
            // An expression statement runs to the first 43. The chain is cut just before it, and a
            // leading 43 gives a null expression. With a 43 the result is wrapped as a StmtNode
            // typed 91, and cur, left on the 43, is moved past it below. Without a 43 the bare
            // expression is returned and cur is null.
            default: {
                TextNode tmp1 = cur;
                TextNode last = null;
                TextNode semicolon = null;
                while (cur != null) {
                    if (cur.getType() == 43) {
                        semicolon = cur;
                        if (tmp1 == cur) {
                            tmp1 = null;
                        } else {
                            last.setNext(null);
                        }
                        break;
                    }
                    last = cur;
                    cur = cur.getNext();
                }
                thisStatement = resolveExpressions(tmp1);
                if (semicolon != null) {
                    thisStatement = new StmtNode(semicolon, thisStatement);
                    thisStatement.setType(91);
                }
                break;
            }
            }
            // A statement can itself be a chain, such as several DeclNodes, so tmp moves to its
            // last node. A later statement is linked only after a StmtNode or DeclNode tail; any
            // other tail, such as a bare expression with more input after it, makes resolution
            // fail.
            if (thisStatement != null) {
                if (retVal == null) {
                    retVal = thisStatement;
                } else {
                    if (tmp instanceof StmtNode || tmp instanceof DeclNode) {
                        tmp.setNext(thisStatement);
                    } else
                        throw new ResolutionFailedException();
                }
                tmp = thisStatement;
                while (tmp.getNext() != null) {
                    tmp = tmp.getNext();
                }
            }
            // Only the cases that did not advance past their own input take this single step.
            if (!statementsResolved) {
                if (cur != null) {
                    cur = cur.getNext();
                }
            }
        }
        resolveLevel -= 1;
        return retVal;
    }

    /**
     * Resolves everything after the typedef keyword as a declaration and retypes the first
     * resulting node 128.
     */
    protected TextNode resolveTypedef(TextNode decls) throws ResolutionFailedException, ResolutionFailedUserInfoException {
        TextNode tmp = null;
        TextNode declarations = decls.getNext();
        tmp = resolveDeclarations(declarations);
        tmp.setType(128);
        return tmp;
    }

    /**
     * Drops type-60 nodes from a chain and from every group body, relinking the last kept node
     * past each one. For a, 60, 60, b, the first 60 links a to the second 60, and the second links
     * a to b. Leading 60 nodes are skipped because retVal is set at the first kept node.
     */
    public TextNode stripComments(TextNode cur) {
        TextNode retVal = null;
        TextNode end = null;

        while (cur != null) {
            if (cur instanceof EnclosingNode) {
                EnclosingNode members = (EnclosingNode) cur;
                members.setBody(stripComments(members.getBody()));
            }
            if (cur.getType() == 60) {
                if (end != null)
                    end.setNext(cur.getNext());
            } else {
                if (retVal == null) {
                    retVal = cur;
                }
                end = cur;
            }
            cur = cur.getNext();
        }
        return retVal;
    }
}
