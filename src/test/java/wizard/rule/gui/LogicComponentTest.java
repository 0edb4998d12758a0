package wizard.rule.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static wizard.app.WizardAppTest.menu;
import static wizard.app.WizardAppTest.popup;
import static wizard.app.WizardAppTest.selectNode;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.app.WizardAppTest;
import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.Query;

/**
 * The logic and set components, undo, the rule checker, the recent rules menu, the dictionary
 * root's popup and the preference tabs in the running RuleWizard.
 */
public class LogicComponentTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Paints the viewer on the event thread, where the window paints too. */
  public static void paint(final RuleViewer viewer) throws Exception {
    javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        viewer.paint(viewer.getGraphics());
      }
    });
  }

  /** The point of the viewer where the given UI is found. */
  public static java.awt.Point where(RuleViewer viewer, RuleComponentUI ui) {
    for (int y = 0; y < viewer.getHeight(); y += 2)
      for (int x = 0; x < viewer.getWidth(); x += 2)
        if (viewer.getRuleViewerUI().find(x, y) == ui)
          return new java.awt.Point(x, y);
    throw new AssertionError("not shown: " + ui);
  }

  /**
   * In the RuleWizard window: a logic component from the head's popup, a query from its own popup
   * that Ctrl+Z takes back, a set operator from a collector's popup, a rule from the dictionary
   * root's popup, the rule checker's marks on opening, the recent rules menu and the
   * preferences' Rule Files and View tabs.
   */
  @Test
  public void logicComponentsInTheWindow() throws Exception {
    File home = tmp.newFolder("home");
    WizardAppTest.copy(new File(System.getProperty("basedir", "."), "001_com/home"), home);
    System.setProperty("install.root", home.getPath() + "/");
    WizardApp.main(new String[] {"-rwp", new File(tmp.getRoot(), "t.rwp").getPath()});
    WizardApp app = WizardApp.getWizardApp();
    Window console = app.getWizardConsole();
    app.changeDictionary(new File(home, "lib/demo"));
    selectNode((java.awt.Container) console, "If");
    menu(console, "Rule", "New Rule");
    NodeComponent head = (NodeComponent) app.getRule().getHead();
    RuleViewer viewer = (RuleViewer) WizardAppTest.find(console, RuleViewer.class, null);
    console.validate();
    paint(viewer);

    assertEquals("If", head.toString());
    // head popup > Create Logic Component > or
    java.awt.Point h = where(viewer, head.getUI());
    popup(viewer, h.x, h.y, "or");
    LogicComponent or = (LogicComponent) ((Query) head.getLogicComponent().getQueries().elementAt(0)).getComponent();
    assertEquals(LogicComponent.OR, or.getType());
    paint(viewer);

    // the or box's popup > HasElse; Ctrl+Z takes it back
    java.awt.Point o = where(viewer, viewer.getUI(or));
    popup(viewer, o.x, o.y, "HasElse (T/F)");
    assertEquals(1, or.getQueryCount());
    viewer.getActionForKeyStroke(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z,
        java.awt.event.InputEvent.CTRL_MASK)).actionPerformed(null);
    assertEquals(0, or.getQueryCount());
    paint(viewer);
    o = where(viewer, viewer.getUI(or));
    popup(viewer, o.x, o.y, "HasElse (T/F)");
    paint(viewer);

    // a set operator: head > Condition, its popup > Create Collector, the collector's popup >
    // Create Set Operator > Union
    h = where(viewer, head.getUI());
    popup(viewer, h.x, h.y, "Condition (+)");
    NodeComponent cond = (NodeComponent) ((Query) head.getQueries().lastElement()).getComponent();
    paint(viewer);
    java.awt.Point c = where(viewer, cond.getUI());
    popup(viewer, c.x, c.y, "Create Collector");
    paint(viewer);
    java.awt.Point k = where(viewer, cond.getCollector().getUI());
    popup(viewer, k.x, k.y, wizard.rule.SetOpComponent.typeName(wizard.rule.SetOpComponent.UNION));
    assertTrue(cond.getCollector().getSetComponent() instanceof wizard.rule.SetOpComponent);
    // the collector's trigger output, as its Create Output > Trigger Output item adds it
    wizard.rule.OutputComponent trigger = new wizard.rule.OutputComponent(head.getRule(), 2);
    trigger.setBody("once");
    cond.getCollector().addChildComponent(trigger, 2);
    paint(viewer);
    where(viewer, cond.getCollector().getSetComponent().getUI());
    where(viewer, trigger.getUI());

    // saved, opened again: listed under Recent Files; the rule checker's complaint (no output) is shown
    File f = new File(home, "rules/logic.rule");
    app.getRule().setFile(f);
    app.SaveRuleAction.actionPerformed(null);
    app.openRule(f);
    NodeComponent head2 = (NodeComponent) app.getRule().getHead();
    assertTrue(head2.getLogicComponent() != null);
    NodeComponent cond2 = (NodeComponent) ((Query) head2.getQueries().lastElement()).getComponent();
    assertEquals(wizard.rule.SetOpComponent.UNION,
        ((wizard.rule.SetOpComponent) cond2.getCollector().getSetComponent()).getType());
    assertEquals("once", cond2.getCollector().getOutput(2).getBody());
    javax.swing.JTextField status = (javax.swing.JTextField) WizardAppTest.find((java.awt.Container)
        WizardAppTest.find(console, wizard.gui.StatusBar.class, null), javax.swing.JTextField.class, null);
    assertEquals(wizard.rule.RuleChecker.invoke(app.getRule()).getLastMessage(), status.getText());
    assertTrue(status.getText().length() > 0);
    javax.swing.JMenu rules = (javax.swing.JMenu) WizardAppTest.find(((javax.swing.JFrame) console).getJMenuBar(), javax.swing.JMenu.class, "Rule");
    javax.swing.JMenu recent = (javax.swing.JMenu) WizardAppTest.find(rules, javax.swing.JMenu.class, WizardConstants.get("recent.files"));
    assertEquals("1 " + f.getCanonicalPath(), recent.getItem(0).getText());

    // the dictionary root's popup > Create Rule: a rule whose head takes every group
    app.getRule().setClean();
    JTree nodes = (JTree) WizardAppTest.find(console, wizard.node.gui.AnyNodeTree.class, null);
    Rectangle row = nodes.getRowBounds(0);
    popup(nodes, row.x + 2, row.y + 2, WizardConstants.get("create.rule"));
    assertEquals(app.getDictionary().getGroups().size(),
        ((NodeComponent) app.getRule().getHead()).getTypes().size());

    // File > Customize Preferences...: the Rule Files and View tabs
    menu(console, "File", "Customize Preferences...");
    javax.swing.JTabbedPane tabs = null;
    Window[] ws = Window.getWindows();
    for (int i = 0; i < ws.length; i++)
      if (ws[i].isShowing() && ws[i] instanceof javax.swing.JDialog)
        tabs = (javax.swing.JTabbedPane) WizardAppTest.find((java.awt.Container) ws[i], javax.swing.JTabbedPane.class, null);
    assertNotNull(tabs);
    assertTrue(tabs.indexOfTab(WizardConstants.get("rule.files")) >= 0);
    assertTrue(tabs.indexOfTab(WizardConstants.get("view")) >= 0);
    for (int i = 0; i < ws.length; i++)
      if (ws[i] instanceof javax.swing.JDialog) ws[i].dispose();
    console.dispose();
  }
}
