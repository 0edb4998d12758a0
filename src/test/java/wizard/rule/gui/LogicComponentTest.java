package wizard.rule.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.Query;
import wizard.rule.RuleChecker;

/**
 * The logic components in the running RuleWizard: one is added from the head box's popup, a query
 * from the logic box's popup; Ctrl+Z's undo takes the query back; the rule is saved, checked by
 * RuleChecker's command line and read back.
 */
public class LogicComponentTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static void copy(File from, File to) throws Exception {
    if (from.isDirectory()) {
      to.mkdirs();
      String[] names = from.list();
      for (int i = 0; i < names.length; i++)
        copy(new File(from, names[i]), new File(to, names[i]));
    } else
      java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  static java.awt.Component find(java.awt.Container c, Class type, String text) {
    java.awt.Component[] cs = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null
          || (cs[i] instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) cs[i]).getText()))))
        return cs[i];
      if (cs[i] instanceof java.awt.Container) {
        java.awt.Component f = find((java.awt.Container) cs[i], type, text);
        if (f != null) return f;
      }
    }
    return null;
  }

  static void menu(Window w, String menu, String item) {
    javax.swing.JMenu m = (javax.swing.JMenu) find(((javax.swing.JFrame) w).getJMenuBar(), javax.swing.JMenu.class, menu);
    ((javax.swing.JMenuItem) find(m, javax.swing.JMenuItem.class, item)).doClick();
  }

  /** Opens the popup of the box at (x, y) and clicks the named item. */
  static void popup(RuleViewer viewer, int x, int y, String item) {
    viewer.dispatchEvent(new java.awt.event.MouseEvent(viewer, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
        java.awt.event.MouseEvent.META_MASK, x, y, 1, true));
    javax.swing.JPopupMenu pop = (javax.swing.JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0];
    javax.swing.JMenuItem i = (javax.swing.JMenuItem) find(pop, javax.swing.JMenuItem.class, item);
    assertNotNull(item, i);
    pop.setVisible(false);
    i.doClick();
  }

  @Test
  public void addsUndoesSavesChecksAndReadsBackALogicComponent() throws Exception {
    File home = tmp.newFolder("home");
    copy(new File(System.getProperty("basedir", "."), "001_com/home"), home);
    System.setProperty("install.root", home.getPath() + "/");
    wizard.node.NodeDictionary dic = wizard.node.NodeDictionary.readFile(new File(home, "lib/demo"));
    wizard.rule.Rule rule = new wizard.rule.Rule(dic, new wizard.node.Selection(0xffff), 100);
    NodeComponent head = new NodeComponent(rule);
    head.add(dic.lookup("If"));
    rule.setHead(head);
    RuleViewer viewer = new RuleViewer(dic);
    viewer.setRule(rule);

    // the head box's menu: Create Logic Component > or
    BasicParentUI hui = (BasicParentUI) viewer.getUI(head);
    javax.swing.JMenu m = new javax.swing.JMenu();
    hui.addLogicComponentMenuItems(m);
    ((javax.swing.JMenuItem) find(m, javax.swing.JMenuItem.class, "or")).doClick();
    LogicComponent logic = head.getLogicComponent();
    assertNotNull(logic);
    // a first logic component (and) holds the chosen one, as a node holds one logic component
    assertEquals(LogicComponent.AND, logic.getType());
    LogicComponent or = (LogicComponent) ((Query) logic.getQueries().elementAt(0)).getComponent();
    assertEquals(LogicComponent.OR, or.getType());

    // a query added through the or box (as its field menu does); undo takes it back
    BasicLogicUI lui = (BasicLogicUI) viewer.getUI(or);
    wizard.node.Property hasElse = head.lookupCommonProperty("HasElse");
    viewer.addUndoAction(lui.addQuery(hasElse));
    assertEquals(1, or.getQueryCount());
    assertTrue(viewer.undo());
    assertEquals(0, or.getQueryCount());
    viewer.addUndoAction(lui.addQuery(hasElse));

    // saved, checked by RuleChecker's main, read back
    File f = new File(home, "rules/logic.rule");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
    rule.writeOn(out);
    out.close();
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      RuleChecker.main(new String[] {new File(home, "lib/demo").getPath(), f.getPath()});
    } finally {
      System.setOut(old);
    }
    // no header, no output: the checker names the faults
    String report = buf.toString();
    assertTrue(report, report.contains(WizardConstants.get("invalid.rule")));
    assertTrue(report, report.contains(WizardConstants.get("rule.needs.output.w.message")));

    DataInputStream in = new DataInputStream(new FileInputStream(f));
    wizard.rule.Rule back = wizard.rule.Rule.readFrom(dic, in);
    in.close();
    LogicComponent l1 = ((NodeComponent) back.getHead()).getLogicComponent();
    LogicComponent l2 = (LogicComponent) ((Query) l1.getQueries().elementAt(0)).getComponent();
    assertEquals(LogicComponent.OR, l2.getType());
    assertEquals("HasElse", ((Query) l2.getQueries().elementAt(0)).getProperty().getName());
  }
}
