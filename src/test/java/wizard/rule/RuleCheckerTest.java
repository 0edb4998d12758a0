/*
 * Builds one rule in code from the demo dictionary: an If head with an OR logic component and a
 * Condition query whose output is removed midway. It saves that rule twice with writeOn, once with
 * the output and once without, and then runs RuleChecker.main over the folder. The printed report
 * is compared with lines built from WizardConstants, so the test follows whatever text those keys
 * hold. A second test calls RuleChecker.invoke directly to check how a $label in an output is
 * matched to its collector.
 */
package wizard.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.WizardConstants;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * RuleChecker's command line on a folder of saved rules: a rule with a logic component and an
 * output is OK; the same rule without its output is named with each fault.
 */
public class RuleCheckerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Closing the stream flushes the bytes from DataOutputStream before RuleChecker reads the file.
   */
  static void save(wizard.rule.Rule r, File f) throws Exception {
    DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
    r.writeOn(out);
    out.close();
  }

  @Test
  public void printsOkOrEachFault() throws Exception {
    File home = new File(System.getProperty("basedir", "."), "001_com/home");
    // Must be set before readFile, which reads the shipped dictionary under this home.
    System.setProperty("install.root", home.getAbsolutePath());
    File lib = new File(home, "lib/demo");
    NodeDictionary dict = NodeDictionary.readFile(lib);
    wizard.rule.Rule rule = new wizard.rule.Rule(dict, new Selection(Selection.ALL), 100);
    rule.putAux(wizard.rule.Rule.HEADER, "Else with nothing");
    rule.putAux(wizard.rule.Rule.ID, "3");
    NodeComponent head = new NodeComponent(rule);
    Node ifNode = (Node) dict.lookup("If");
    head.add(ifNode);
    rule.setHead(head);
    // The OR component is added as a child of the head, and HasElse becomes its query.
    LogicComponent or = new LogicComponent(rule, LogicComponent.OR);
    head.addChildComponent(or);
    or.addQuery(ifNode.find("HasElse"));
    // addQuery returns the component it creates for the property; for a node-valued property it is
    // a NodeComponent.
    NodeComponent cond = (NodeComponent) head.addQuery(ifNode.find("Condition"));
    OutputComponent output = new OutputComponent(rule);
    output.setBody("an if with an else");
    cond.addChildComponent(output);
    File dir = tmp.newFolder("rules");
    // The same rule object is saved before and after the output is removed, so the two files
    // differ only in that output.
    save(rule, new File(dir, "a.rule"));
    cond.removeChild(output);
    save(rule, new File(dir, "b.rule"));

    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      // The arguments are the dictionary file, then the folder of rules to check.
      RuleChecker.main(new String[] {lib.getPath(), dir.getPath()});
    } finally {
      System.setOut(old);
    }
    String report = buf.toString().replace("\r", "");
    String a = "a.rule: " + WizardConstants.get("ok") + "\n";
    // An invalid rule prints its name, the invalid-rule text, and then one line per fault.
    String b = "b.rule: " + WizardConstants.get("invalid.rule") + ": \n"
        + WizardConstants.get("rule.needs.output.w.message") + "\n"
        + WizardConstants.get("components.are.irrelevant") + "\n";
    // The folder listing order is not fixed, so the expected text puts whichever file the report
    // starts with first; report is also the failure message.
    assertEquals(report, report.startsWith("a") ? a + b : b + a, report);
  }

  /** An output that refers to a collector under another condition is reported; one under it is not. */
  @Test
  public void aLabelReferenceOutsideItsTriggerIsReported() throws Exception {
    File home = new File(System.getProperty("basedir", "."), "001_com/home");
    System.setProperty("install.root", home.getAbsolutePath());
    NodeDictionary dict = NodeDictionary.readFile(new File(home, "lib/demo"));
    wizard.rule.Rule rule = new wizard.rule.Rule(dict, new Selection(Selection.ALL), 100);
    NodeComponent head = new NodeComponent(rule);
    Node ifNode = (Node) dict.lookup("If");
    head.add(ifNode);
    rule.setHead(head);
    // Two separate Condition queries give two subtrees, each of which can act as its own trigger.
    NodeComponent c1 = (NodeComponent) head.addQuery(ifNode.find("Condition"));
    NodeComponent c2 = (NodeComponent) head.addQuery(ifNode.find("Condition"));
    CollectorComponent collector = new CollectorComponent(rule);
    // The label is what "$A" in the output body refers to.
    collector.setLabel("A");
    c1.addChildComponent(collector);
    OutputComponent output = new OutputComponent(rule);
    output.setBody("count $A");
    c2.addChildComponent(output);
    String incompatible = WizardConstants.get("ref.component.w.incompatible.trigger");
    // The output sits under c2 while the collector it names is under c1, so the checker reports an
    // incompatible trigger.
    assertTrue(RuleChecker.invoke(rule).getErrorMessages().contains(incompatible));
    c2.removeChild(output);
    // Once the output is moved under c1, the same reference is under its collector's trigger and
    // is no longer reported.
    c1.addChildComponent(output);
    assertFalse(RuleChecker.invoke(rule).getErrorMessages().contains(incompatible));
  }
}
