/*
 * Preferences tab holding a Detailed Rule View check box and, when the dictionary names a rule
 * enabling file, a titled group of three radio buttons for the rule enabling preference. The
 * constructor loads the app's current settings into the controls. apply writes the detail flag
 * back only when it changed, and the enabling choice only when the group was built.
 */
package wizard.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.TextFieldPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import wizard.app.WizardApp;
import wizard.app.WizardPreferences;

/**
 * Preferences tab for miscellaneous settings.
 */
public final class MiscPrefsPanel extends PreferencesPanel {

  WizardApp app;
  WizardPreferences p;
  TextFieldPanel updateLocation;
  JCheckBox detailView;

  private ButtonGroup bgEnableRules = null;
  private JRadioButton jrbAlways = null;
  private JRadioButton jrbNever = null;
  private JRadioButton jrbPrompt = null;

  MiscPrefsPanel(WizardApp app) {
    super(new GridBagLayout());
    this.app = app;

    GridBagLayout gbag = (GridBagLayout) getLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.insets.left = 2;
    gbc.insets.right = 2;
    gbc.insets.top = 2;
    gbc.insets.bottom = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    p = this.app.getWizardPreferences();

    updateLocation = null;

    // gridy starts at GridBagConstraints.RELATIVE, which is -1, so this increment puts the check
    // box on row 0.
    gbc.gridy++;
    detailView = new JCheckBox("Detailed Rule View");
    detailView.setMnemonic('D');
    if (this.app.showDetails) {
      detailView.setSelected(true);
    }
    gbag.setConstraints(detailView, gbc);
    add(detailView);

    // bgEnableRules stays null when the enabling file name is empty, and apply tests that null to
    // skip the radio buttons.
    if (this.app.getDictionary().getRuleEnablingFile().length() != 0) {
      bgEnableRules=new ButtonGroup();
      JPanel ruleEnablingPanel=new JPanel(new GridBagLayout());
      GridBagLayout rulesLayout=
            (GridBagLayout)ruleEnablingPanel.getLayout();

      TitledBorder tbRuleEnabling=new TitledBorder(
                        null,
                        "Rule file enabling",
                        TitledBorder.LEFT,
                        TitledBorder.TOP
                        );
      ruleEnablingPanel.setBorder(tbRuleEnabling);
      
      int iEnablingPref=this.app.getRuleEnablingPref();
      jrbPrompt = new JRadioButton(
                    "Ask me whenever I save a rule that is not enabled.");

      // If the stored preference matches none of PROMPT, NEVER or ALWAYS, no button starts
      // selected.
      if (iEnablingPref == WizardApp.PROMPT) {
        jrbPrompt.setSelected(true);
      }
      bgEnableRules.add(jrbPrompt);
      // The same constraints object is reused for the inner panel, so its rows continue from the
      // outer count at 1, 2 and 3 and keep REMAINDER width.
      gbc.gridy++;
      gbc.gridwidth=GridBagConstraints.REMAINDER;
      rulesLayout.setConstraints(jrbPrompt, gbc);
      ruleEnablingPanel.add(jrbPrompt);

      jrbNever = new JRadioButton(
                      "Do not enable rules automatically; do not ask me.");
      bgEnableRules.add(jrbNever);
      gbc.gridy++;

      rulesLayout.setConstraints(jrbNever, gbc);
      if (iEnablingPref == WizardApp.NEVER) {
        jrbNever.setSelected(true);
      }
      ruleEnablingPanel.add(jrbNever);

      jrbAlways = new JRadioButton(
                    "Enable rules automatically; do not ask me.");
      bgEnableRules.add(jrbAlways);
      gbc.gridy++;
      rulesLayout.setConstraints(jrbAlways, gbc);
      if (iEnablingPref == WizardApp.ALWAYS) {
        jrbAlways.setSelected(true);
      }
      ruleEnablingPanel.add(jrbAlways);

      add(ruleEnablingPanel);
    }
  }

  public void apply() {
    if (updateLocation != null) {
      p.setUpdateLocation(updateLocation.getText());
    }
    // Comparing against the current flag means the console's possibleResize runs only when the
    // setting actually flips.
    if (detailView.isSelected() != app.showDetails) {
      app.showDetails = detailView.isSelected();
      app.getWizardConsole().possibleResize();
    }

    if (bgEnableRules!=null) {
      // NEVER is the fallback. A group with no selected button, as after an unmatched stored
      // preference, therefore saves NEVER.
      int iEnablingPref = WizardApp.NEVER;
      if (jrbPrompt.isSelected()) {
        iEnablingPref=WizardApp.PROMPT;
      }
      else if (jrbAlways.isSelected()) {
        iEnablingPref=WizardApp.ALWAYS;
      }
      app.setRuleEnablingPref(iEnablingPref);
    }
  }
}
