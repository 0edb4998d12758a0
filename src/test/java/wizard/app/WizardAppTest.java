package wizard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ellelia.help.WebBrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.node.Node;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.Query;
import wizard.rule.gui.RuleViewer;

/**
 * The RuleWizard window as a user runs it, started through WizardApp.main on a copy of the shipped
 * home: a rule is built from the menus and popups, saved, closed, opened again and documented, and
 * the help opens in the browser that the preferences name.
 */
public class WizardAppTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  public static void copy(File from, File to) throws Exception {
    if (from.isDirectory()) {
      to.mkdirs();
      String[] names = from.list();
      for (int i = 0; i < names.length; i++)
        copy(new File(from, names[i]), new File(to, names[i]));
    } else
      Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static Component find(Container c, Class type, String text) {
    Component[] cs = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null
          || (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))))
        return cs[i];
      if (cs[i] instanceof Container) {
        Component f = find((Container) cs[i], type, text);
        if (f != null) return f;
      }
    }
    return null;
  }

  public static void menu(Window w, String menu, String item) {
    JMenu m = (JMenu) find(((javax.swing.JFrame) w).getJMenuBar(), JMenu.class, menu);
    JMenuItem i = (JMenuItem) find(m, JMenuItem.class, item);
    assertNotNull(menu + " > " + item, i);
    i.doClick();
  }

  /** Opens the popup of the head box and clicks the named item. */
  static void popup(final RuleViewer viewer, String item) throws Exception {
    // the boxes are laid out when painted
    javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        viewer.paintImmediately(0, 0, viewer.getWidth(), viewer.getHeight());
      }
    });
    // the rule is drawn centred, the head box at its top left corner
    wizard.rule.gui.RuleComponentUI ui = viewer.getUI(viewer.getRule().getHead());
    popup(viewer, (viewer.getWidth() - ui.getWidth()) / 2 + 4, (viewer.getHeight() - ui.getHeight()) / 2 + 4, item);
  }

  /** Opens the popup of the component at (x, y) and clicks the named item. */
  public static void popup(Component c, int x, int y, String item) {
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_MASK, x, y, 1, true));
    JPopupMenu pop = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    JMenuItem i = (JMenuItem) find(pop, JMenuItem.class, item);
    assertNotNull(item, i);
    pop.setVisible(false);
    i.doClick();
  }

  /** Selects the named node in the dictionary trees under c. */
  public static void selectNode(Container c, String name) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof JTree && ((JTree) cs[i]).getModel().getRoot() instanceof DefaultMutableTreeNode) {
        JTree tree = (JTree) cs[i];
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
          DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
          if (name.equals(String.valueOf(n.getUserObject())))
            tree.setSelectionPath(new TreePath(n.getPath()));
        }
      } else if (cs[i] instanceof Container)
        selectNode((Container) cs[i], name);
    }
  }

  public static JDialog dialog(String title) {
    Window[] ws = Window.getWindows();
    for (int i = 0; i < ws.length; i++)
      if (ws[i].isShowing() && ws[i] instanceof JDialog && title.equals(((JDialog) ws[i]).getTitle()))
        return (JDialog) ws[i];
    throw new AssertionError("no dialog " + title);
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
  }

  @Test
  public void buildsSavesOpensAndDocumentsARule() throws Exception {
    File home = tmp.newFolder("home");
    copy(new File(System.getProperty("basedir", "."), "001_com/home"), home);
    // a lib entry with an extension sorts before the dictionaries: the first dictionary is the default
    new File(home, "lib/Notes.txt").createNewFile();
    System.setProperty("install.root", home.getPath() + "/");
    File prefs = new File(tmp.getRoot(), "test.rwp");
    WizardApp.main(new String[] {"-rwp", prefs.getPath(), "-codegen"});
    WizardApp app = WizardApp.getWizardApp();
    Window console = app.getWizardConsole();
    // Nodes > Node Dictionary switches to the demo dictionary
    JMenu nodes = (JMenu) find(((javax.swing.JFrame) console).getJMenuBar(), JMenu.class, "Nodes");
    ((JMenuItem) find((JMenu) find(nodes, JMenu.class, "Node Dictionary"), JMenuItem.class, "demo")).doClick();
    assertEquals("Demo", app.getDictionary().getName());

    // the browser of the preferences: here a command that records the address it is given
    File seen = new File(tmp.getRoot(), "seen");
    File browser = new File(tmp.getRoot(), "browser");
    FileWriter w = new FileWriter(browser);
    w.write("#!/bin/sh\necho \"$1\" >> " + seen + "\n");
    w.close();
    browser.setExecutable(true);
    app.getBrowser().setType(WebBrowser.BROWSER_OTHER);
    app.getBrowser().getArgs(WebBrowser.BROWSER_OTHER).addArg(browser.getPath());

    // select the node If in the Nodes tab, then Rule > New Rule
    javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) find(console, javax.swing.JTabbedPane.class, null);
    selectNode((Container) tabs.getComponentAt(tabs.indexOfTab("Nodes")), "If");
    menu(console, "Rule", "New Rule");
    NodeComponent head = (NodeComponent) app.getRule().getHead();
    assertEquals("If", head.toString());

    // the popups of the head box: a property, an output; the number's Modify dialog
    RuleViewer viewer = (RuleViewer) find(console, RuleViewer.class, null);
    console.validate();
    popup(viewer, "Nesting (#)");
    popup(viewer, "Create Output");
    assertNotNull(head.getOutput());
    NumberComponent nesting = (NumberComponent) ((Query) head.getQueries().elementAt(0)).getComponent();
    new wizard.rule.gui.ModifyNumberDialog(null, nesting, viewer).setVisible(true);
    JDialog modify = dialog("Modify Expression");
    ((JTextField) find(modify, JTextField.class, null)).setText("$$ > 3");
    ((AbstractButton) find(modify, AbstractButton.class, "OK")).doClick();
    assertEquals("$$ > 3", nesting.getExpression());
    app.getRule().putAux("ID", "12");

    // Save (to a named file: no chooser), Close, Open
    File ruleFile = new File(home, "rules/deep.rule");
    app.getRule().setFile(ruleFile);
    app.SaveRuleAction.actionPerformed(null);
    assertTrue(ruleFile.exists());
    byte[] saved = Files.readAllBytes(ruleFile.toPath());
    app.CloseRuleAction.actionPerformed(null);
    assertEquals(null, app.getRule());
    app.openRule(ruleFile);
    head = (NodeComponent) app.getRule().getHead();
    assertEquals("If", head.toString());
    assertEquals("$$ > 3", ((NumberComponent) ((Query) head.getQueries().elementAt(0)).getComponent()).getExpression());
    assertNotNull(head.getOutput());
    File again = new File(tmp.getRoot(), "again.rule");
    app.getRule().setFile(again);
    app.SaveRuleAction.actionPerformed(null);
    assertTrue(java.util.Arrays.equals(saved, Files.readAllBytes(again.toPath())));

    // Rule > Update Documentation writes the pages of the rule folder
    menu(console, "Rule", "Update Documentation");
    assertTrue(read(new File(home, "rules/deep.htm")).indexOf("deep.rule") >= 0);
    assertTrue(read(new File(home, "rules/index_name.htm")).indexOf("deep : 12") >= 0);

    // Help opens the pages in the configured browser
    menu(console, "Help", "RuleWizard Documentation");
    menu(console, "Help", "Rules Documentation");
    for (int i = 0; i < 50 && !(seen.exists() && read(seen).indexOf("frame.htm") >= 0); i++)
      Thread.sleep(100);
    String urls = read(seen);
    assertTrue(urls, urls.indexOf("docs/demo/index.htm") >= 0);
    assertTrue(urls, urls.indexOf("rules/frame.htm") >= 0);

    // the harness of Generate Test Suite (-whicken) writes one rule per dictionary entry
    File suite = new File(tmp.getRoot(), "suite");
    new wizard.test.TestHarness().generate(suite, app.getDictionary());
    assertTrue(new File(suite, "If.rule").exists());
    assertTrue(new File(suite, "RangeFor.rule").exists());

    // -codegen: the viewer's code generator follows the dictionary's code target
    RuleViewer v = (RuleViewer) find(console, RuleViewer.class, null);
    assertTrue(v.getCodeGenerator() instanceof wizard.code.CodeWizardGenerator);
    ((JMenuItem) find((JMenu) find(nodes, JMenu.class, "Node Dictionary"), JMenuItem.class, "web")).doClick();
    assertTrue(v.getCodeGenerator() instanceof wizard.code.WebKingGenerator);

    // File > Save Preferences writes the preferences file named by -rwp
    app.SavePreferencesAction.actionPerformed(new java.awt.event.ActionEvent(console, 0, "saveprefs"));
    assertTrue(prefs.length() > 0);
    console.dispose();
  }
}
