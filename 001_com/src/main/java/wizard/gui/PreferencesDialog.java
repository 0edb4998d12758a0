/*
 * Shows a non-modal preferences dialog with Misc and Browser tabs over OK, Cancel and Apply
 * buttons, imitating modality by disabling the app console while it is open. Apply pushes both
 * tabs' settings and leaves the dialog open. OK applies and hides, while Cancel hides without
 * applying. OK, Cancel and the window's close button all re-enable the console.
 */
package wizard.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ToolSetPanel;
import com.ellelia.help.BrowserConfiguration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.app.WizardPreferences;

/**
 * Dialog for editing the application preferences.
 */
public final class PreferencesDialog extends JDialog 
{
  WizardApp app;
  WizardPreferences preferences;

  JTabbedPane tabbedPane;
  ToolSetPanel toolsTab;
  BrowserConfiguration browserTab;
  MiscPrefsPanel miscTab;
  RuleFilePanel ruleFileTab;
  ViewPrefsPanel viewTab;
  
  public PreferencesDialog(WizardApp app)
  {
    // The false argument makes the dialog non-modal, owned by the console and titled with the
    // preferences name.
    super(app.getConsole(), app.getWizardPreferences().getName(), false);
    this.app = app;
    app.getConsole().setEnabled(false);
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          App.getApp().getConsole().setEnabled(true);
        }
      }
    );
  
    this.preferences = app.getWizardPreferences();
    addTabs();
    addButtons();
    // pack runs after tabs and buttons are added, so the fixed, non-resizable size fits them, and
    // centering uses that packed size.
    pack();
    DialogUtil.centerDialog(app.getConsole(), this);
    setResizable(false);
  }
  
  protected void addButtons()
  {
    AbstractButton cancelButton = new JButton("Cancel");
    AbstractButton applyButton = new JButton("Apply");
    AbstractButton okButton = new JButton("OK");

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        App.getApp().getConsole().setEnabled(true);
        setVisible(false);
      }});

    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        apply();
      }});

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Re-enables the console before applying and hiding, matching the Cancel and
        // window-closing paths.
        App.getApp().getConsole().setEnabled(true);
        apply();
        setVisible(false);
      }});

    Container buttonPane = new JPanel();
    buttonPane.add(okButton);
    buttonPane.add(cancelButton);
    buttonPane.add(applyButton);
    getContentPane().add(BorderLayout.SOUTH, buttonPane);
  }
  
  protected void addTabs()
  {
    tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    getContentPane().add(BorderLayout.NORTH, tabbedPane);

    miscTab = new MiscPrefsPanel(app);
    tabbedPane.addTab("Misc", miscTab);

    browserTab = new BrowserConfiguration(app.getBrowser());
    tabbedPane.addTab("Browser", browserTab);

    ruleFileTab = new RuleFilePanel(app);
    tabbedPane.addTab(WizardConstants.get("rule.files"), ruleFileTab);
    viewTab = new ViewPrefsPanel(app);
    tabbedPane.addTab(WizardConstants.get("view"), viewTab);
  }
  
  protected void apply()
  {
    // Each tab applies its own controls; the dialog itself keeps no setting values.
    miscTab.apply();
    browserTab.apply();
    ruleFileTab.apply();
    viewTab.apply();
  }
}
