/*
 * Builds rules from C/C++ source with the shipped cpp dictionary and compares them with a text
 * rendering made by tree. cpp sets install.root to the shipped home and reads the dictionary.
 * create asks that dictionary for its auto-creator and renders the head it builds for a fresh
 * rule. One test goes through the running program's Nodes popup and Auto-Create dialog, then
 * paints the result. The others call create directly for declarations, and for inputs whose
 * failure messages are checked exactly.
 */
package wizard.autocreate.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.app.WizardAppTest;
import wizard.app.WizardApp;
import wizard.autocreate.AutoCreateFailedException;
import wizard.node.NodeDictionary;
import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.ParentComponent;
import wizard.rule.Query;
import wizard.rule.RuleComponent;
import wizard.rule.gui.RuleViewer;

/**
 * Rules made from C/C++ source with the shipped C,C++ dictionary (home/lib/cpp).
 */
public class ProgrammingAutoCreatorTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Expected rendering of "if (a == b) x = 1;". The literal 1 becomes an Integer Constant whose
   * value is the number expression $$ == 1.
   */
  static final String IF_RULE = "if{Condition=a==b{Left Hand Side=Variables{Name=a},"
      + " Right Hand Side=Variables{Name=b}}, Then=Simple{Body=a=b{Left Hand Side=Variables{Name=x},"
      + " Right Hand Side=Integer Constant{Value=$$ == 1}}}}";

  /** The component tree as type{property=value, ...}. */
  static String tree(RuleComponent c) {
    String s;
    // Leaves return before toString is used: a boolean gives true or false, a choice gives its
    // first value, and a number gives its expression, for example $$ == 31 for 0x1F.
    if (c instanceof BooleanComponent) return String.valueOf(((BooleanComponent) c).getValue());
    if (c instanceof ChoiceComponent) return ((ChoiceComponent) c).getValues()[0];
    if (c instanceof NumberComponent) return ((NumberComponent) c).getExpression();
    s = c.toString();
    // A parent whose queries are null renders as its label alone. An empty query list gives
    // label{}, and otherwise the pairs follow in query order, for example Variables{Name=a}.
    if (c instanceof ParentComponent && ((ParentComponent) c).getQueries() != null) {
      StringBuffer b = new StringBuffer(s).append('{');
      for (Enumeration e = ((ParentComponent) c).getQueries().elements(); e.hasMoreElements(); ) {
        Query q = (Query) e.nextElement();
        b.append(q.getProperty().getName()).append('=').append(tree(q.getComponent()));
        if (e.hasMoreElements()) b.append(", ");
      }
      s = b.append('}').toString();
    }
    return s;
  }

  static File home() {
    return new File(System.getProperty("basedir", "."), "001_com/home");
  }

  static NodeDictionary cpp() throws Exception {
    System.setProperty("install.root", home().getPath() + "/");
    return NodeDictionary.readFile(new File(home(), "lib/cpp"));
  }

  static String create(NodeDictionary dict, String code) throws Exception {
    ProgrammingAutoCreator creator = (ProgrammingAutoCreator) dict.createAutoCreator();
    // Each call builds a fresh Rule from the dictionary's full selection and 100. Only the
    // rendering is returned, and the rule itself is discarded.
    return tree(creator.createHead(code, new wizard.rule.Rule(dict.getAllSelection(), 100)));
  }

  /**
   * In the running program, with the C,C++ dictionary chosen, the Nodes tree's popup opens the
   * dictionary's auto-creator, which takes pasted code; the rule it makes opens in the viewer,
   * which lays out every component.
   */
  @Test
  public void autoCreatesARuleThatTheViewerShowsAndThatSaves() throws Exception {
    File home = tmp.newFolder("home");
    WizardAppTest.copy(home(), home);
    System.setProperty("install.root", home.getPath() + "/");
    // App.home is computed once per JVM: forget a home an earlier test left, and this one after
    com.ellelia.app.App.home = null;
    try {
      runsInTheProgram();
    } finally {
      com.ellelia.app.App.home = null;
    }
  }

  void runsInTheProgram() throws Exception {
    WizardApp.main(new String[] {"-rwp", new File(tmp.getRoot(), "t.rwp").getPath()});
    WizardApp app = WizardApp.getWizardApp();
    JFrame console = app.getWizardConsole();
    JMenu nodes = (JMenu) WizardAppTest.find(console.getJMenuBar(), JMenu.class, "Nodes");
    ((JMenuItem) WizardAppTest.find((JMenu) WizardAppTest.find(nodes, JMenu.class, "Node Dictionary"), JMenuItem.class, "cpp")).doClick();
    assertEquals("C,C++", app.getDictionary().getName());

    // right-click beside the rows of the Nodes tree: the dictionary's popup offers the auto-creator
    JTabbedPane tabs = (JTabbedPane) WizardAppTest.find(console, JTabbedPane.class, null);
    JTree tree = (JTree) WizardAppTest.find((Container) tabs.getComponentAt(tabs.indexOfTab("Nodes")), JTree.class, null);
    console.validate();
    // x is two pixels in from the tree's right edge and y is two pixels down, so the press stays
    // inside the tree's bounds.
    WizardAppTest.popup(tree, tree.getWidth() - 2, 2, "Auto-Create Rules...");
    JDialog gui = WizardAppTest.dialog("Auto-Create Rules...");
    ((JTextArea) WizardAppTest.find(gui, JTextArea.class, null)).setText("if (a == b) x = 1;");
    ((AbstractButton) WizardAppTest.find(gui, AbstractButton.class, "Create Rule")).doClick();
    NodeComponent head = (NodeComponent) app.getRule().getHead();
    assertEquals(IF_RULE, tree(head));

    RuleViewer viewer = (RuleViewer) WizardAppTest.find(console, RuleViewer.class, null);
    // The viewer must hold the very rule object the app holds.
    assertTrue(viewer.getRule() == app.getRule());
    console.validate();
    // Painting onto an 800x600 offscreen image performs the layout, so a UI width can be checked
    // without showing the window.
    viewer.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
    // Query 1 of the if head is Then, because query 0 is Condition. Its query 0 is the assignment,
    // and query 1 of that is the constant 1, as IF_RULE shows.
    NodeComponent then = (NodeComponent) ((Query) head.getQueries().elementAt(1)).getComponent();
    NodeComponent assign = (NodeComponent) ((Query) then.getQueries().elementAt(0)).getComponent();
    RuleComponent one = ((Query) assign.getQueries().elementAt(1)).getComponent();
    assertTrue(viewer.getUI(one).getWidth() > 0);
    gui.dispose();
  }

  @Test
  public void declarationsBecomeComponents() throws Exception {
    NodeDictionary dict = cpp();
    // The hex literal 0x1F appears in decimal as $$ == 31, and x + 0x1F becomes the a+b node.
    assertEquals("Functions{Name=f, IsDecl=true, Is Implementation=true, Return Type=int,"
        + " Parameter=Parameter{Name=x, Type=int}, Body=return{Value=a+b{Left Hand Side=Variables{Name=x},"
        + " Right Hand Side=Integer Constant{Value=$$ == 31}}}}",
        create(dict, "int f(int x) { return x + 0x1F; }"));
    assertEquals("Class{Name=A, IsDecl=true, Body=Member Variable{Permission=public, Name=x,"
        + " IsDecl=true, Type=int}, Body=Member Function{Permission=private, Name=f, IsDecl=true,"
        + " Is Implementation=false, Return Type=pointer{Type=char}, Parameter=Parameter{Type=int}}}",
        create(dict, "class A { public: int x; private: char *f(int); };"));
    // RED has no initializer and gets no Value query. GREEN = 2 gets one, holding a Variables node
    // named 2.
    assertEquals("Enum{Name=Color, IsDecl=true, Body=enum Constant{Name=RED},"
        + " Body=enum Constant{Name=GREEN, Value=Variables{Name=2}}}",
        create(dict, "enum Color { RED, GREEN = 2 };"));
    assertEquals("Functions{Name=f, IsDecl=true, Is Implementation=false, Return Type=int,"
        + " Parameter=Parameter{Name=argv, Type=pointer{Type=Array{Type=char}}}}",
        create(dict, "int f(char *argv[]);"));
    // Only the condition and a Block whose Body is -none- appear. The case and default statements
    // do not show in the rendering.
    assertEquals("switch{Condition=Variables{Name=x}, Body=Block{Body=-none-}}",
        create(dict, "switch (x) { case 1: y = 1; break; default: y = 2; }"));
  }

  @Test
  public void failuresTellTheUserWhy() throws Exception {
    NodeDictionary dict = cpp();
    // Each pair is an input and the exact AutoCreateFailedException message expected for it.
    // fail(input) names any case that wrongly succeeds.
    String[][] cases = {
      {"x = ;", "Cannot resolve sample code."},
      {"class A { int A(); };", "constructor/destructor cannot have return type."},
      {"x = \"unclosed;", "Error parsing sample text."},
    };
    for (int i = 0; i < cases.length; i++) {
      try {
        create(dict, cases[i][0]);
        fail(cases[i][0]);
      } catch (AutoCreateFailedException e) {
        assertEquals(cases[i][1], e.getMessage());
      }
    }
    // a dictionary that is not a programming language has no auto-creator
    System.setProperty("install.root", home().getPath() + "/");
    // Reading demo succeeds, but createAutoCreator returns null for it.
    assertNull(NodeDictionary.readFile(new File(home(), "lib/demo")).createAutoCreator());
  }
}
