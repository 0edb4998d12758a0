/*
 * Walks every entry of a node dictionary and writes one test rule file per entry into a
 * destination directory. The public generate stores the directory and dictionary in fields that
 * the private helpers read, so it must run first. The recursive generate descends into group nodes
 * before writing the group's own rule. Each rule's head holds its node, and plain nodes also query
 * each of their properties. save builds a file name from the node name and writes the rule through
 * a data stream.
 */
package wizard.test;

import com.ellelia.app.App;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.ParentComponent;
import wizard.rule.Rule;

/**
 * Create test rules based on the node dictionary.
 */

public class TestHarness {

  private File dest;
  NodeDictionary dict;
  /**
   * One selection instance shared by every rule created here.
   */
  Selection all = new Selection(0xffff);

  public TestHarness() {
  }

  private Rule createRule(AnyNode node) {
    Rule rule = new Rule(dict, all, 0);
    rule.setAuthor(WizardConstants.get("parasoft.corporation"));
    rule.setDescription(WizardConstants.get("test.all.fields.exist"));
    NodeComponent head = new NodeComponent(rule);
    head.add(node);
    rule.setHead(head);
    return rule;
  }

  public void generate(File dest, NodeDictionary dict) {
    this.dest = dest;
    // If the directory cannot be created, the later FileOutputStream throws an IOException, which
    // the catch below reports.
    dest.mkdirs();
    this.dict = dict;
    try {
      int count = generate(dict.getAnyNodes());
      App.showMessage(count + WizardConstants.get("test.rules.generated"));
    } catch (IOException ex) {
      App.showMessage
        (WizardConstants.get("error.creating.tests") + ex.getMessage(),
         0);
    }
  }

  /**
   * A group counts as one in addition to its descendants, so a group with two plain children
   * returns 3. Any entry that is not a GroupNode is cast to Node.
   */
  private int generate(Enumeration e) throws IOException {
    int count = 0;
    while (e.hasMoreElements()) {
      Object n = e.nextElement();
      if (n instanceof GroupNode) {
        GroupNode gn = (GroupNode) n;
        count += generate(gn.getChildren());
        testGroup(gn);
      } else {
        testNode((Node) n);
      }
      count++;
    }
    return count;
  }

  private void save(Rule r, AnyNode n) throws IOException {
    String sn = n.getName();
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<sn.length(); ++i) {
      char c = sn.charAt(i);
      if (Character.isLetterOrDigit(c)) {
        sb.append(c);
        continue;
      }
      // A null cs means the character was already appended. Spaces become '-', so a literal '-' is
      // spelled out to stay distinct; for example, "a<=b" becomes "a_lt__eq_b.rule".
      String cs = null;
      switch (c) {
      default:
        System.out.println("Unsupported char: " + c);
        sb.append(c);
        break;
      case '(': cs = "_lp_"; break;
      case ')': cs = "_rp_"; break;
      case '<': cs = "_lt_"; break;
      case '=': cs = "_eq_"; break;
      case '>': cs = "_gt_"; break;
      case '[': cs = "_lb_"; break;
      case ']': cs = "_rb_"; break;
      case ' ': sb.append('-'); break;
      case ':': cs = "_colon_"; break;
      case '%': cs = "_mod_"; break;
      case '*': cs = "_star_"; break;
      case '_': sb.append(c); break;
      case ',': cs = "_comma_"; break;
      case '.': cs = "_dot_"; break;
      case '-': cs = "_minus_"; break;
      case '+': cs = "_plus_"; break;
      case '^': cs = "_caret_"; break;
      case '~': cs = "_twiddle_"; break;
      case '/': cs = "_slash_"; break;
      case '!': cs = "_not_"; break;
      case '?': cs = "_query_"; break;
      case '&': cs = "_amper_"; break;
      case '|': cs = "_or_"; break;
      }
      if (cs != null) {
        sb.append(cs);
      }
    }
    sb.append(".rule");
    sn = sb.toString();
    File f = new File(dest,sn);
    DataOutputStream dos =
      new DataOutputStream(new FileOutputStream(f));
    // The finally block closes the stream even when writeOn fails, and the exception still reaches
    // the caller.
    try {
      r.writeOn(dos);
    } finally {
      dos.close();
    }
  }

  private void testGroup(GroupNode n) throws IOException {
    Rule r = createRule(n);
    save(r, n);
  }

  private void testNode(Node n) throws IOException {
    Rule r = createRule(n);
    ParentComponent head = (NodeComponent) r.getHead();
    Enumeration e = n.getProperties().elements();
    while (e.hasMoreElements()) {
      Property p = (Property) e.nextElement();
      head.addQuery(p);
    }
    save(r, n);
  }
}
