/*
 * Drives the RuleWizard in this JVM through WizardAppTest's static helpers, with one temporary
 * folder shared by the whole class. start copies the shipped home and sets install.root only while
 * no WizardApp exists yet. It then runs main with the same t.rwp preferences file and switches to
 * the demo dictionary. newRuleWith starts a rule on the Call node, adds a head property from its
 * popup, clears the modified flag and returns that property's component. The second test saves
 * preferences, disposes the console and calls start again, then expects the rule folder, spacing
 * and recent file to come back.
 */
package wizard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wizard.app.WizardAppTest.find;
import static wizard.app.WizardAppTest.menu;
import static wizard.app.WizardAppTest.popup;
import static wizard.app.WizardAppTest.selectNode;

import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JMenu;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wizard.WizardConstants;
import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.Query;
import wizard.rule.StringComponent;
import wizard.rule.gui.LogicComponentTest;
import wizard.rule.gui.ModifyStringDialog;
import wizard.rule.gui.RuleViewer;

/**
 * The running RuleWizard: a Toggle or a negate marks the rule modified, and the preferences saved
 * by File > Save Preferences come back when the program starts again with the same -rwp file.
 */
public class WizardPreferencesTest {
  /**
   * As a ClassRule, the folder is created once for the class and must be static. Both tests, and
   * both starts within one test, therefore see the same home and t.rwp.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  static WizardApp start() throws Exception {
    if (WizardApp.getWizardApp() == null) {
      WizardAppTest.copy(new File(System.getProperty("basedir", "."), "001_com/home"), tmp.newFolder("home"));
      System.setProperty("install.root", new File(tmp.getRoot(), "home").getPath() + "/");
    }
    WizardApp.main(new String[] {"-rwp", new File(tmp.getRoot(), "t.rwp").getPath()});
    WizardApp app = WizardApp.getWizardApp();
    app.changeDictionary(new File(tmp.getRoot(), "home/lib/demo"));
    return app;
  }

  /** A new rule on the node Call, with the head's property added from its popup. */
  static Object newRuleWith(WizardApp app, String property) throws Exception {
    Window console = app.getWizardConsole();
    selectNode(console, "Call");
    menu(console, "Rule", "New Rule");
    RuleViewer viewer = (RuleViewer) find(console, RuleViewer.class, null);
    console.validate();
    popup(viewer, property);
    // Clearing the flag here means isDirty afterwards reflects only the Toggle or Negate that
    // follows.
    app.getRule().setClean();
    return ((Query) ((NodeComponent) app.getRule().getHead()).getQueries().elementAt(0)).getComponent();
  }

  @Test
  public void aToggleOrANegateMarksTheRuleModified() throws Exception {
    WizardApp app = start();
    BooleanComponent virtual = (BooleanComponent) newRuleWith(app, "Virtual (T/F)");
    RuleViewer viewer = (RuleViewer) find(app.getWizardConsole(), RuleViewer.class, null);
    LogicComponentTest.paint(viewer);
    java.awt.Point v = LogicComponentTest.where(viewer, viewer.getUI(virtual));
    popup(viewer, v.x, v.y, "Toggle");
    assertFalse(virtual.getValue());
    assertTrue(app.getRule().isDirty());
    app.getRule().setClean();

    StringComponent function = (StringComponent) newRuleWith(app, "Function (S)");
    ModifyStringDialog modify = new ModifyStringDialog(function, viewer);
    ((JCheckBox) find(modify, JCheckBox.class, "Negate")).doClick();
    modify.dispose();
    assertTrue(function.getNegatePattern());
    assertTrue(app.getRule().isDirty());
    app.getRule().setClean();
    app.getWizardConsole().dispose();
  }

  @Test
  public void theRuleFolderSpacingAndRecentFilesComeBackAfterARestart() throws Exception {
    WizardApp app = start();
    File mine = tmp.newFolder("myrules");
    app.setUserSelectedRuleDirectory(mine.getPath());
    // With the default folder turned off, getRuleDirectory returns the user folder. After the
    // restart it comes back with a trailing separator added.
    app.setUseDefaultRuleDirectory(false);
    app.getRuleViewerUI().setHorizontalSpace(30);
    newRuleWith(app, "Virtual (T/F)");
    File rule = new File(mine, "v.rule");
    app.getRule().setFile(rule);
    app.SaveRuleAction.actionPerformed(null);
    // The saved rule is opened so that its canonical path can be expected as entry 1 of the recent
    // files menu after the restart.
    app.openRule(rule);
    menu(app.getWizardConsole(), "File", "Save Preferences");
    app.getWizardConsole().dispose();

    app = start();
    assertEquals(mine.getPath() + File.separator, app.getRuleDirectory());
    assertEquals(30, app.getRuleViewerUI().getHorizontalSpace());
    // The vertical spacing was never changed, so it must come back equal to its default.
    assertEquals(app.getRuleViewerUI().getVerticalSpaceDefault(), app.getRuleViewerUI().getVerticalSpace());
    JMenu rules = (JMenu) find(app.getWizardConsole().getJMenuBar(), JMenu.class, "Rule");
    JMenu recent = (JMenu) find(rules, JMenu.class, WizardConstants.get("recent.files"));
    assertEquals("1 " + rule.getCanonicalPath(), recent.getItem(0).getText());
    app.getWizardConsole().dispose();
  }
}
