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

  /** Selects the named node in the dictionary tree. */
  static void selectNode(java.awt.Container c, String name) {
    java.awt.Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof JTree && ((JTree) cs[i]).getModel().getRoot() instanceof DefaultMutableTreeNode) {
        JTree tree = (JTree) cs[i];
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
          DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
          if (name.equals(String.valueOf(n.getUserObject())))
            tree.setSelectionPath(new TreePath(n.getPath()));
        }
      } else if (cs[i] instanceof java.awt.Container)
        selectNode((java.awt.Container) cs[i], name);
    }
  }

  /** The point of the viewer where the given UI is found. */
  static java.awt.Point where(RuleViewer viewer, RuleComponentUI ui) {
    for (int y = 0; y < viewer.getHeight(); y += 2)
      for (int x = 0; x < viewer.getWidth(); x += 2)
        if (viewer.getRuleViewerUI().find(x, y) == ui)
          return new java.awt.Point(x, y);
    throw new AssertionError("not shown: " + ui);
  }

  /**
   * In the RuleWizard window: a logic component from the head's popup, a query from its own popup
   * that Ctrl+Z takes back, the rule checker's marks on opening, the recent rules menu and the
   * preferences' Rule Files and View tabs; a screenshot of the rule.
   */
  @Test
  public void logicComponentsInTheWindow() throws Exception {
    File home = tmp.newFolder("home");
    copy(new File(System.getProperty("basedir", "."), "001_com/home"), home);
    System.setProperty("install.root", home.getPath() + "/");
    com.ellelia.app.App.home = null;	// the home of this test, not of an earlier start
    WizardApp.main(new String[] {"-rwp", new File(tmp.getRoot(), "t.rwp").getPath()});
    WizardApp app = WizardApp.getWizardApp();
    Window console = app.getWizardConsole();
    if (!"Demo".equals(app.getDictionary().getName()))
      app.changeDictionary(new File(home, "lib/demo"));
    selectNode((java.awt.Container) console, "If");
    menu(console, "Rule", "New Rule");
    NodeComponent head = (NodeComponent) app.getRule().getHead();
    RuleViewer viewer = (RuleViewer) find(console, RuleViewer.class, null);
    console.validate();
    viewer.paint(viewer.getGraphics());

    assertEquals("If", head.toString());
    // head popup > Create Logic Component > or
    java.awt.Point h = where(viewer, head.getUI());
    popup(viewer, h.x, h.y, "or");
    LogicComponent or = (LogicComponent) ((Query) head.getLogicComponent().getQueries().elementAt(0)).getComponent();
    assertEquals(LogicComponent.OR, or.getType());
    viewer.paint(viewer.getGraphics());

    // the or box's popup > HasElse; Ctrl+Z takes it back
    java.awt.Point o = where(viewer, viewer.getUI(or));
    popup(viewer, o.x, o.y, "HasElse (T/F)");
    assertEquals(1, or.getQueryCount());
    viewer.getActionForKeyStroke(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z,
        java.awt.event.InputEvent.CTRL_MASK)).actionPerformed(null);
    assertEquals(0, or.getQueryCount());
    viewer.paint(viewer.getGraphics());
    o = where(viewer, viewer.getUI(or));
    popup(viewer, o.x, o.y, "HasElse (T/F)");
    viewer.paint(viewer.getGraphics());

    console.toFront();
    Thread.sleep(300);
    Rectangle r = viewer.getBounds();
    r.setLocation(viewer.getLocationOnScreen());
    ImageIO.write(new Robot().createScreenCapture(r), "png", new File(tmp.getRoot(), "logic.png"));
    String shot = System.getProperty("screenshot");
    if (shot != null)
      ImageIO.write(new Robot().createScreenCapture(r), "png", new File(shot));

    // saved, opened again: listed under Recent Files; the rule checker's complaint (no output) is shown
    File f = new File(home, "rules/logic.rule");
    app.getRule().setFile(f);
    app.SaveRuleAction.actionPerformed(null);
    app.openRule(f);
    NodeComponent head2 = (NodeComponent) app.getRule().getHead();
    assertTrue(head2.getLogicComponent() != null);
    javax.swing.JTextField status = (javax.swing.JTextField) find((java.awt.Container)
        find(console, wizard.gui.StatusBar.class, null), javax.swing.JTextField.class, null);
    assertEquals(WizardConstants.get("components.are.irrelevant"), status.getText());
    javax.swing.JMenu rules = (javax.swing.JMenu) find(((javax.swing.JFrame) console).getJMenuBar(), javax.swing.JMenu.class, "Rule");
    javax.swing.JMenu recent = (javax.swing.JMenu) find(rules, javax.swing.JMenu.class, WizardConstants.get("recent.files"));
    assertEquals("1 " + f.getCanonicalPath(), recent.getItem(0).getText());

    // File > Customize Preferences...: the Rule Files and View tabs
    menu(console, "File", "Customize Preferences...");
    javax.swing.JTabbedPane tabs = null;
    Window[] ws = Window.getWindows();
    for (int i = 0; i < ws.length; i++)
      if (ws[i].isShowing() && ws[i] instanceof javax.swing.JDialog)
        tabs = (javax.swing.JTabbedPane) find((java.awt.Container) ws[i], javax.swing.JTabbedPane.class, null);
    assertNotNull(tabs);
    assertTrue(tabs.indexOfTab(WizardConstants.get("rule.files")) >= 0);
    assertTrue(tabs.indexOfTab(WizardConstants.get("view")) >= 0);
    for (int i = 0; i < ws.length; i++)
      if (ws[i] instanceof javax.swing.JDialog) ws[i].dispose();
    console.dispose();
    com.ellelia.app.App.home = null;
  }
}
