/*
 * Tests SimpleTextParser built from small XML configurations, and its main method run on the
 * shipped configuration. printed swaps System.out for a buffer so that ParsedText.dump output,
 * which indents children two spaces per level, can be compared as a string. The tests cover start
 * and end tokens nesting their bodies, discarded and chained end tokens, switching between states,
 * an error token, and a regexp token that must match a word whole.
 */
package com.ellelia.textparser.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class SimpleTextParserTest {

  /**
   * System.out is restored in finally even if the runnable throws; stripping "\r" lets expected
   * strings use "\n" on any platform.
   */
  static String printed(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      r.run();
    } finally {
      System.setOut(old);
    }
    return out.toString().replace("\r", "");
  }

  /**
   * Builds the parser from the document's root element.
   */
  static SimpleTextParser parser(String xml) throws Exception {
    Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
    return new SimpleTextParser(e);
  }

  /** main parses its sample text with the shipped configuration and prints the tree, then the lines. */
  @Test
  public void mainPrintsTheTreeOfTheSample() {
    // Resolved against basedir, so the test works from the build's module directory or the working
    // directory.
    final String config = new File(System.getProperty("basedir", "."),
        "002_com/src/main/resources/com/ellelia/textparser/simple/SimpleTextParser.xml").getPath();
    String out = printed(new Runnable() {
      public void run() {
        SimpleTextParser.main(new String[] {config});
      }
    });
    assertEquals("\"A\" [1/1]\n  \"B\" [2/1]\n\"B\" [2/2]\n1: \"A\" \"B\" \n2: \"B\" \n", out);
  }

  /**
   * A start token encloses what follows up to its end token; a chained end token joins the body;
   * states switch on tokens; a token marked error stops the parse.
   */
  @Test
  public void startAndEndTokensNestNodesAndStatesSwitch() throws Exception {
    // "(" opens a node and its ")" is discarded, while "]" is chained into the "[" body. "#"
    // switches to the note state, where "(" is only a Note that switches back to code. "!" is an
    // error token.
    final SimpleTextParser p = parser("<P default=\"Word\">"
        + "<State name=\"code\" default=\"true\">"
        + " <Token name=\"(\" type=\"Open\"><EndToken name=\")\" discard=\"true\"/></Token>"
        + " <Token name=\"[\" type=\"Open\"><EndToken name=\"]\" chain=\"true\"/></Token>"
        + " <Token name=\"#\" type=\"Note\" state=\"note\"/>"
        + " <Token name=\"!\" error=\"true\"/>"
        + "</State>"
        + "<State name=\"note\"><Token name=\"(\" type=\"Note\" state=\"code\"/></State></P>");
    // Tracing: the nested "( c )" and "[ d ]" sit inside the outer "("; after "#", the "(" is a
    // plain Note, so "e" stays at top level.
    final ParsedText t = p.parse("a ( b ( c ) [ d ] ) # ( e");
    assertEquals("\"a\" [0/1]\n\"(\" [1/1]\n  \"b\" [0/1]\n  \"(\" [1/1]\n    \"c\" [0/1]\n"
        + "  \"[\" [1/1]\n    \"d\" [0/1]\n    \"]\" [0/1]\n\"#\" [2/1]\n\"(\" [2/1]\n\"e\" [0/1]\n",
        printed(new Runnable() {
          public void run() {
            ParsedText.dump(t.getNodes(), 0);
          }
        }));
    try {
      // The error token aborts the whole parse with an exception.
      p.parse("a ! b");
      fail();
    } catch (TextParserException e) {
      assertEquals("Unallowed token: !", e.getMessage());
    }
  }

  /** A regexp token takes a word its pattern matches whole, though a first alternative matches a prefix. */
  @Test
  public void aRegexpTokenMatchesTheWholeWord() throws Exception {
    // Under the alternation "a|ab", "ab" must still match whole and get the token's type, while
    // "abc" matches no pattern whole and falls back to the default type.
    final ParsedText t = parser("<P default=\"Word\"><State name=\"s\" default=\"true\">"
        + "<Token regexp=\"a|ab\" type=\"AB\"/></State></P>").parse("ab abc");
    assertEquals("\"ab\" [1/1]\n\"abc\" [0/1]\n", printed(new Runnable() {
      public void run() {
        ParsedText.dump(t.getNodes(), 0);
      }
    }));
  }
}
