/*
 * Parses C, C++ and Java snippets with the tokenizer's parser, resolves the token list into
 * statement trees, and compares a compact text rendering against expected strings. parse keeps the
 * parse result in a static field and returns the tokenizer. resolve feeds that result back to the
 * tokenizer and renders each top-level node through show. show, chain and decl call one another
 * recursively, so nested expressions, statements and declarations all print in one notation.
 */
package com.ellelia.textparser.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.simple.SimpleTextParser;

import org.junit.Test;

public class ProgrammingTokenizerTest {

  /**
   * Set by each parse call and read by resolve and the token-type test, so a parse must come
   * before either reads it.
   */
  static ParsedText parsed;

  /**
   * The cast assumes createParser returns a SimpleTextParser, whose tokenizer is a
   * ProgrammingTokenizer.
   */
  static ProgrammingTokenizer parse(String lang, String code) throws Exception {
    TextParser p = ProgrammingTokenizer.createParser(lang);
    parsed = p.parse(code);
    return (ProgrammingTokenizer) ((SimpleTextParser) p).getTokenizer();
  }

  /** The resolved statements, as (operator operands...) with cast, call and index named. */
  static String resolve(String lang, String code) throws Exception {
    ProgrammingTokenizer t = parse(lang, code);
    // resolve rewrites the parsed node chain in place, so the loop below walks the resolved
    // statements.
    if (!t.resolve(parsed)) return "unresolved";
    StringBuffer b = new StringBuffer();
    for (TextNode n = parsed.getNodes(); n != null; n = n.getNext())
      b.append(show(n)).append(n.getNext() != null ? " " : "");
    return b.toString();
  }

  /**
   * Null children print as "-", e.g. the empty argument list of g() or the missing else of an if.
   */
  static String show(TextNode n) {
    if (n == null) return "-";
    // Only types 67, 68 and 70 get names; any other node prints its own text as the operator.
    String op = n.getType() == 67 ? "call" : n.getType() == 68 ? "cast" : n.getType() == 70 ? "index" : n.toString();
    if (n instanceof BinaryNode)
      return "(" + op + " " + show(((BinaryNode) n).getLHS()) + " " + show(((BinaryNode) n).getRHS()) + ")";
    // The type number is printed because the same text can stand for different operators, e.g.
    // "*:29" for the unary form in "*p" next to binary "*".
    if (n instanceof UnaryNode) return "(" + op + ":" + n.getType() + " " + show(((UnaryNode) n).getOperand()) + ")";
    if (n instanceof TernaryNode)
      return "(? " + show(((TernaryNode) n).getCondition()) + " " + show(((TernaryNode) n).getTrueChoice())
          + " " + show(((TernaryNode) n).getFalseChoice()) + ")";
    if (n instanceof IfStmt)
      return "if[" + show(((IfStmt) n).getCondition()) + " " + show(((IfStmt) n).getThen()) + " "
          + show(((IfStmt) n).getElse()) + "]";
    if (n instanceof ForStmt)
      return "for:" + n.getType() + "[" + show(((ForStmt) n).getE1()) + " " + show(((ForStmt) n).getE2()) + " "
          + show(((ForStmt) n).getE3()) + " " + show(((ForStmt) n).getBody()) + "]";
    // Prints the node's text with its type, which tells the while form from the do form, e.g.
    // "while:81" and "do:98".
    if (n instanceof CondStmt)
      return n + ":" + n.getType() + "[" + show(((CondStmt) n).getCondition()) + " " + show(((CondStmt) n).getBody()) + "]";
    if (n instanceof StmtNode) return n + "[" + show(((StmtNode) n).getBody()) + "]";
    if (n instanceof DeclNode) return decl((DeclNode) n);
    return n.toString();
  }

  /**
   * Walks a sibling chain through getNext, rendering declarations with decl and other nodes by
   * their text, separated by single spaces.
   */
  static String chain(TextNode n) {
    StringBuffer b = new StringBuffer();
    for (; n != null; n = n.getNext())
      b.append(n instanceof DeclNode ? decl((DeclNode) n) : n.toString()).append(n.getNext() != null ? " " : "");
    return b.toString();
  }

  static String decl(DeclNode d) {
    if (d instanceof DeclFuncNode) {
      DeclFuncNode f = (DeclFuncNode) d;
      // " const" is added when getBackType is set; the body is printed only for an implementation.
      return "func:" + f.getType() + "<" + chain(f.getTypes()) + "> " + f.getName() + "(" + chain(f.getParams()) + ")"
          + (f.getBackType() != null ? " const" : "") + (f.isImplementation() ? "{" + show(f.getBody()) + "}" : "");
    }
    if (d instanceof DeclClassNode) {
      DeclClassNode c = (DeclClassNode) d;
      return "class:" + c.getClassType() + " " + c.getName() + "{public " + chain(c.getPublic()) + "; protected "
          + chain(c.getProtected()) + "; private " + chain(c.getPrivate()) + "}";
    }
    if (d instanceof DeclEnumNode) return "enum " + d.getName() + "{" + chain(((DeclEnumNode) d).getBody()) + "}";
    return "decl:" + d.getType() + "<" + chain(d.getTypes()) + "> " + d.getName()
        + (d.getInit() != null ? "=" + show(d.getInit()) : "");
  }

  /** Operators fold by precedence and grouping; prefix, postfix, cast, call and index forms. */
  @Test
  public void expressionsFoldByPrecedence() throws Exception {
    // Left-to-right folding: (a+b)*c first, then minus the unary -d, then + e, all under the
    // assignment to x.
    assertEquals(";[(= x (+ (- (* (+ a b) c) (-:17 d)) e))]", resolve("C", "x = (a + b) * c - -d + e;"));
    assertEquals(";[(= (*:29 p) (& a (&:56 q)))]", resolve("C", "*p = a & &q;"));
    assertEquals(";[(= a (= b (|| (&& c d) (!:36 e))))]", resolve("C", "a = b = c && d || !e;"));
    assertEquals("if[(&& (!= a b) c) ;[(= x 1)] -]", resolve("C", "if (a != b && c) x = 1;"));
    // "(int)" before -x becomes a cast node, and g() becomes a call whose argument prints as "-".
    assertEquals(";[(= y (- (+ (cast int (-:17 x)) (call f (, a b))) (call g -)))]",
        resolve("C", "y = (int) -x + f(a, b) - g();"));
    assertEquals(";[(+= $s (index a (++:10 i)))] ;[(? (< a b) (. s n) 2)]",
        resolve("Java", "$s += a[i++]; a < b ? s.n : 2;"));
  }

  @Test
  public void statementsTakeTheirParts() throws Exception {
    assertEquals("if[(== a b) ;[(= x 1)] {[;[(= y 2)]]]", resolve("C", "if (a == b) x = 1; else { y = 2; }"));
    // The trailing line comment leaves no node behind.
    assertEquals("for:113[(= i 0) (< i n) (++:10 i) ;[(+= s i)]] return[s]",
        resolve("C", "for (i = 0; i < n; i++) s += i; return s; // sum"));
    // After the do body, "while (!x)" supplies the do's condition, and its ";" stands alone as an
    // empty statement ";[-]".
    assertEquals("while:81[(> x 0) {[;[(--:19 x)]]] do:98[(!:36 x) ;[(call f -)]] ;[-] break[-]",
        resolve("C", "while (x > 0) { x--; } do f(); while (!x); break;"));
    // The statements after the case label are separate siblings, not the case's body.
    assertEquals("case[1] ;[(= y 1)] ;[(= z 2)]", resolve("C", "case 1: y = 1; z = 2;"));
  }

  @Test
  public void declarationsKeepTypesNamesAndMembers() throws Exception {
    // Both p and q are expected to carry "int *".
    assertEquals("decl:112<static const int> n=5 decl:112<int *> p decl:112<int *> q",
        resolve("C", "static const int n = 5; int *p, q;"));
    assertEquals("func:112<int> f(decl:112<int> x decl:112<char *> s){return[(+ x 1)]}",
        resolve("C", "int f(int x, char *s) { return x + 1; }"));
    // The constructor and the destructor ~B are both named B and differ only by type number.
    assertEquals("class:72 B{public func:136<> B() func:137<> B() func:112<int> get() const{-};"
        + " protected ; private decl:112<int> v} ;[-]",
        resolve("C++", "class B { public: B(); ~B(); int get() const; private: int v; };"));
    assertEquals("class:140 S{public decl:112<int> a; protected ; private } ;[-] enum Color{RED GREEN 2} ;[-]",
        resolve("C++", "struct S { int a; }; enum Color { RED, GREEN = 2 };"));
  }

  /** Each matcher gives its tokens' types; an unclosed comment or a stray character fails. */
  @Test
  public void matchersTypeTheTokens() throws Exception {
    // Nineteen tokens give nineteen nodes, the block comment among them; the identifiers a, b and
    // Z9_ share one type, as do .5 and 1e3.
    parse("C++", "a->b >>= 0x1F 'c' \"s\\\"t\" .5 1e3 ... :: .* != %= -- <<= /* c */ && Z9_");
    StringBuffer types = new StringBuffer();
    for (TextNode n = parsed.getNodes(); n != null; n = n.getNext())
      types.append(n.getType()).append(' ');
    assertEquals("14 57 14 52 4 3 2 5 5 61 63 59 37 39 18 51 60 26 14 ", types.toString());
    // Four words give five nodes: Java has no "->" here, so it splits into "-" and ">", and both
    // minus signs get the same type.
    parse("Java", ">>>= & - ->");
    types.setLength(0);
    for (TextNode n = parsed.getNodes(); n != null; n = n.getNext())
      types.append(n.getType()).append(' ');
    assertEquals("54 25 15 15 45 ", types.toString());
    // Each input must throw TextParserException: an unclosed comment, an unclosed character
    // literal and a character no matcher accepts.
    String[] bad = {"a /* open", "x = 'c", "a @ b"};
    for (int i = 0; i < bad.length; i++) {
      try {
        parse("C", bad[i]);
        fail(bad[i]);
      } catch (TextParserException e) {
      }
    }
  }
}
