/*
 * Builds one rule covering every component kind and writes it with Rule.writeOn. It reads the
 * bytes back with Rule.readFrom against the demo dictionary and requires both a byte-for-byte
 * match and equal field values. The dictionary is loaded once in load() and shared, and readFrom
 * resolves node names through it. Further checks cover how a NumberComponent binds $$ in its
 * expression, and that readFrom refuses another dictionary or a changed first byte.
 */
package wizard.rule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * A rule written with Rule.writeOn reads back with Rule.readFrom as the same rule.
 */
public class RuleTest {
  /**
   * Shared by all tests and filled once in load(), because readFrom needs the dictionary the rule
   * was built from.
   */
  static NodeDictionary dict;

  @BeforeClass
  public static void load() throws IOException {
    File home = new File(System.getProperty("basedir", "."), "001_com/home");
    System.setProperty("install.root", home.getAbsolutePath());
    dict = NodeDictionary.readFile(new File(home, "lib/demo"));
  }

  static byte[] bytes(Rule r) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    r.writeOn(new DataOutputStream(b));
    return b.toByteArray();
  }

  /**
   * Always reads against the demo dictionary.
   */
  static Rule read(byte[] b) throws Exception {
    return Rule.readFrom(dict, new DataInputStream(new ByteArrayInputStream(b)));
  }

  /** A rule with a value of every kind, an output and a collector, as the viewer builds it. */
  static Rule build() {
    Rule rule = new Rule(new Selection(Selection.ALL), 100);
    rule.setAuthor("me");
    rule.setDescription("Deeply nested ifs.");
    rule.putAux(Rule.ID, "7");
    NodeComponent head = new NodeComponent(rule);
    Node ifNode = (Node) dict.lookup("If");
    head.add(ifNode);
    rule.setHead(head);
    ((NumberComponent) head.addQuery(ifNode.find("Nesting"))).setExpression("$$ > 2 && $$ < 10");
    ((BooleanComponent) head.addQuery(ifNode.find("HasElse"))).setValue(true);
    ((ChoiceComponent) head.addQuery(ifNode.find("Style"))).setValues(new String[] {"single"});
    // The queries are added in the order Nesting, HasElse, Style, Condition; the read-back test
    // uses indexes 0 and 3.
    NodeComponent cond = (NodeComponent) head.addQuery(ifNode.find("Condition"));
    Node call = (Node) dict.lookup("Call");
    cond.add(call);
    ((StringComponent) cond.addQuery(call.find("Function"))).setPattern("^get");
    OutputComponent oc = new OutputComponent(rule);
    // The parent is set before setOutput attaches the output to cond.
    oc.setParent(cond);
    oc.setBody("Condition calls a getter");
    cond.setOutput(oc);
    CollectorComponent cc = new CollectorComponent(rule);
    cc.setParent(head);
    head.setCollector(cc);
    return rule;
  }

  @Test
  public void writesAndReadsBackTheSameRule() throws Exception {
    Rule rule = build();
    // isValid returns null for a rule with no fault, and a message otherwise.
    assertNull(rule.isValid());
    byte[] written = bytes(rule);
    Rule back = read(written);
    // Writing the read-back rule again must give the identical bytes, which shows that nothing is
    // lost or reordered.
    assertArrayEquals(written, bytes(back));

    assertEquals("me", back.getAuthor());
    assertEquals("7", back.getAux(Rule.ID));
    NodeComponent head = (NodeComponent) back.getHead();
    assertEquals("If", head.toString());
    assertNotNull(head.getCollector());
    // Four queries come back, in the order they were added in build().
    assertEquals(4, head.getQueries().size());
    NumberComponent nc = (NumberComponent) ((Query) head.getQueries().elementAt(0)).getComponent();
    assertEquals("$$ > 2 && $$ < 10", nc.getExpression());
    // the value variable is found again inside the stored expression tree
    assertNull(nc.isValid());
    NodeComponent cond = (NodeComponent) ((Query) head.getQueries().elementAt(3)).getComponent();
    assertEquals("Condition calls a getter", cond.getOutput().getBody());
    assertEquals("^get", ((StringComponent) ((Query) cond.getQueries().elementAt(0)).getComponent())
        .getExpression());
    assertNull(back.isValid());
  }

  @Test
  public void numberExpressionsBindAndCheckTheValue() {
    Rule rule = build();
    NodeComponent head = (NodeComponent) rule.getHead();
    // Adds a fresh Nesting query whose expression is set here, independent of the one from
    // build().
    NumberComponent nc = (NumberComponent) head.addQuery(((Node) dict.lookup("If")).find("Nesting"));
    nc.setExpression("$$ > 2 && $$ < 10");
    // every $$ of the expression is the component's value
    nc.getValue().setValue(5);
    // With 5, 5 > 2 && 5 < 10 is true, which evaluates to 1.
    assertEquals(1, nc.getExpr().getValue(), 0);
    nc.getValue().setValue(11);
    // With 11, 11 < 10 is false, so the && gives 0.
    assertEquals(0, nc.getExpr().getValue(), 0);
    nc.setExpression("$$ >");
    assertEquals("Numeric expression is invalid", nc.isValid());
    // Only $$ is bound, so another variable name makes the expression invalid.
    nc.setExpression("$other > 1");
    assertEquals("Numeric expression is invalid", nc.isValid());
    // An empty expression is accepted with no message.
    nc.setExpression("");
    assertNull(nc.isValid());
  }

  @Test
  public void refusesRulesOfAnotherDictionaryOrVersion() throws Exception {
    byte[] b = bytes(build());
    NodeDictionary web = NodeDictionary.readFile(
        new File(System.getProperty("install.root"), "lib/web"));
    try {
      // Any exception counts, because the failure comes from unknown node names rather than from
      // the stream.
      Rule.readFrom(web, new DataInputStream(new ByteArrayInputStream(b)));
      fail("read with the wrong dictionary");
    } catch (Exception e) {
      // the node names are not in that dictionary
    }
    // Replacing the first byte must make readFrom throw an IOException, as an unknown version.
    b[0] = 9;
    try {
      read(b);
      fail("read an unknown version");
    } catch (IOException e) {
      // expected
    }
  }
}
