/*
 * Reads dictionary text with NodeDictionary.readFile, both from shipped files under the install
 * home and from small texts written to temporary files. It checks the parsed entries, the property
 * types, the language selections, and what validate() reports. The install.root property must be
 * set before any read, because the rule directory is expected under the home. Malformed lines are
 * expected to fail with IOException, while dangling names only make validate() return false.
 */
package wizard.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text dictionary format as NodeDictionary.readFile reads it: the shipped dictionaries of the
 * editor's home, and the lines it refuses.
 */
public class NodeDictionaryTest {
  /**
   * The basedir property is used when it is set; otherwise the path is relative to the working
   * directory.
   */
  static File home = new File(System.getProperty("basedir", "."), "001_com/home");

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void root() {
    // Set once before any test reads, because the rule directory read from the dictionary is
    // expected to resolve to home/rules.
    System.setProperty("install.root", home.getAbsolutePath());
  }

  /**
   * Writes the text to a fresh temporary file, which the rule deletes after the test, and reads it
   * back as a dictionary.
   */
  NodeDictionary read(String text) throws IOException {
    File f = tmp.newFile();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return NodeDictionary.readFile(f);
  }

  @Test
  public void readsEveryKindOfEntryOfTheShippedDictionary() throws Exception {
    NodeDictionary d = NodeDictionary.readFile(new File(home, "lib/demo"));
    assertTrue(d.validate());
    assertEquals("Demo", d.getName());
    assertEquals("CodeWizard", d.getCodeTarget());
    assertEquals("demo", d.getHelpDirectory());
    // Canonical paths are compared so that ".", "..", or symbolic links in either path cannot make
    // equal directories differ.
    assertEquals(new File(home, "rules").getCanonicalPath(),
                 new File(d.getRuleDirectory()).getCanonicalPath());
    // The rule directory keeps a trailing slash, so a file name can be appended to it directly.
    assertTrue(d.getRuleDirectory().endsWith("/"));
    assertTrue(d.isBuiltin("Type"));
    assertEquals(2, d.getCategories().size());
    assertEquals("C default", d.getLangselections().elementAt(0));
    assertEquals(3, d.getGroups().size());

    // lookup can return groups as well as nodes (Loops is a group below), so a cast is needed to
    // reach properties.
    Node node = (Node) d.lookup("If");
    Vector props = node.getProperties();
    // sorted by name whatever the file order
    String names = "";
    for (int i = 0; i < props.size(); i++)
      names += ((Property) props.elementAt(i)).getName() + " ";
    assertEquals("Condition HasElse Nesting Style Then ", names);
    assertTrue(node.find("HasElse") instanceof BooleanProperty);
    assertTrue(node.find("Nesting") instanceof NumberProperty);
    assertEquals("block", ((ChoiceProperty) node.find("Style")).getChoices()[0]);
    NodeProperty cond = (NodeProperty) node.find("Condition");
    assertFalse(cond.isIndirect());
    assertEquals(1, cond.properties.size()); // the NESTED block
    // The Condition property accepts a Call node but not a Variable.
    assertTrue(cond.allows(d.lookup("Call")));
    assertFalse(cond.allows(d.lookup("Variable")));
    assertTrue(((NodeProperty) node.find("Then")).isIndirect());
    assertTrue(((Node) d.lookup("Return")).find("Declared") instanceof NodeProperty);
    assertTrue(((Node) d.lookup("Literal")).find("Value") instanceof StringProperty);

    // language selections: RangeFor is C++ only, nested Loops group lies under Statements
    Selection c = d.getLanguageManager().getSelection("C");
    assertFalse(d.lookup("RangeFor").matches(c));
    assertTrue(d.lookup("While").matches(c));
    assertEquals("Statements", d.lookup("Loops").getGroup().getName());
    // The Virtual property of Call has no languages in common with the C selection.
    assertFalse(((Node) d.lookup("Call")).find("Virtual").intersects(c));

    NodeDictionary web = NodeDictionary.readFile(new File(home, "lib/web"));
    assertTrue(web.validate());
    assertEquals("WebKing", web.getCodeTarget());
    // The web dictionary has no help directory, so the getter returns null.
    assertNull(web.getHelpDirectory());
  }

  @Test
  public void refusesLinesItDoesNotKnow() throws Exception {
    // Each text has one fault: a comment at top level, an unknown type Integer, a property line
    // without a colon, a stray line in a group, or a NESTED block under a Boolean property.
    String[] bad = {
      "Name: X\n# a comment at top level\n",
      "Name: X\nGROUP-BEGIN G\nNODE-BEGIN N\nSize: Integer\nNODE-END\nGROUP-END\n",
      "Name: X\nGROUP-BEGIN G\nNODE-BEGIN N\nno colon here\nNODE-END\nGROUP-END\n",
      "Name: X\nGROUP-BEGIN G\nstray\nGROUP-END\n",
      "Name: X\nGROUP-BEGIN G\nNODE-BEGIN N\nFlag: Boolean\nNESTED-BEGIN\nNESTED-END\nNODE-END\nGROUP-END\n",
    };
    // Every entry must throw IOException; if a text is accepted, fail names that text.
    for (int i = 0; i < bad.length; i++) {
      try {
        read(bad[i]);
        fail(bad[i]);
      } catch (IOException e) {
        // expected
      }
    }
  }

  @Test
  public void validationFindsDanglingReferences() throws Exception {
    String head = "Name: X\nGROUP-BEGIN G\nNODE-BEGIN N\n";
    String tail = "NODE-END\nGROUP-END\n";
    // A node may refer to itself, and a choice declared after the group still resolves.
    assertTrue(read(head + "Next: Node[N]\n" + tail + "CHOICE-BEGIN C\na\nCHOICE-END\n").validate());
    // Node[Nowhere] parses, but validate() finds no node by that name.
    assertFalse(read(head + "Next: Node[Nowhere]\n" + tail).validate());
    assertFalse(read(head + "Kind: Choice[Missing]\n" + tail).validate());
    // a builtin type must also be declared as a node or group
    assertFalse(read("Builtin: T\n" + head + "Of: T\n" + tail).validate());
  }

  /** Names written right before their braces, and nodes listed with blanks, keep all their letters. */
  @Test
  public void namesBeforeBracesAndInListsKeepTheirLetters() throws Exception {
    // Tests names written directly before a brace, such as C++{cpp} and G{C}, and a node list with
    // blanks, "N | M", where M is declared after the node that names it.
    NodeDictionary d = read("Name: X\nLanguage: C\nLanguage: C++{cpp}\nGROUP-BEGIN G{C}\nNODE-BEGIN N{C++}\n"
        + "Flag: Boolean{C}\nNext: Node[N | M]\nNODE-END\nNODE-BEGIN M\nNODE-END\nGROUP-END\n"
        + "CHOICE-BEGIN K{C}\na\nCHOICE-END\n");
    assertTrue(d.validate());
    // The {C++} suffix on N puts it into the C++ selection.
    assertTrue(d.lookup("N").matches(d.getLanguageManager().getSelection("C++")));
    assertTrue(((Node) d.lookup("N")).find("Flag") instanceof BooleanProperty);
    assertEquals("G", d.lookup("N").getGroup().getName());
    assertEquals("a", d.lookupChoices("K").getChoices()[0]);
  }
}
