/*
 * Lets the user choose where rules are read from and, when the dictionary has a rule enabling
 * file, how rules get enabled. The constructor seeds its widgets from the application's stored
 * settings. The radio-button listeners switch the custom path field and the Browse button on or
 * off. isOkToClose checks that a custom directory exists and shows an error dialog if not. apply
 * runs that check first and only then writes the enabling choice and the directory choice back to
 * the application, so a directory that fails the check is never saved.
 */
package wizard.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.node.NodeDictionary;

/** A panel for setting rule file preferences.
 *
 */
public final class RuleFilePanel extends PreferencesPanel {

    /** The application.
     */
    protected WizardApp app;

    /** Enabling radio buttons.
     */
    private ButtonGroup bgEnableRules = null;

    /**
     * These three buttons and their group stay null when the rule enabling file is missing,
     * because the constructor returns before building them; apply reads them only when
     * bgEnableRules is non-null.
     */
    private JRadioButton jrbAlways = null;

    private JRadioButton jrbNever = null;

    private JRadioButton jrbPrompt = null;

    private ButtonGroup bg_chooseDirectory = null;

    /**
     * Selecting rb_chooseDefault means the dictionary's directory is used; selecting
     * rb_chooseOther means the path in directoryField is used.
     */
    JRadioButton rb_chooseDefault = null;

    JRadioButton rb_chooseOther = null;

    JTextField directoryField;

    /** Our rule directory.
     */
    String directory;

    /** The value of the rule directory before the user changed it.
     */
    private String originalDirectory;

    /** Create a new RuleFilePanel.
     */
    RuleFilePanel(final WizardApp app) {
        super(new GridBagLayout());
        this.app = app;

        final NodeDictionary dictionary = app.getDictionary();

        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;

        // Let's make sure we get the right rule dir depending on if the
        // user's prefs have the default set.

        if (app.getUseDefaultRuleDirectory()) {
            // In default mode the working directory is the dictionary's own; otherwise it is the
            // path the user chose earlier.
            directory = dictionary.getRuleDirectory();
        } else {

            directory = app.getUserSelectedRuleDirectory();
        }

        originalDirectory = directory;
        // The field always starts with the user's own path, even in default mode, so switching to
        // Other shows the last custom choice instead of the dictionary path.
        directoryField = new JTextField(app.getUserSelectedRuleDirectory());
        ClipboardUtil.addMenu(directoryField);

        directoryField.setText(app.getUserSelectedRuleDirectory());

        JPanel dirPanel = new JPanel();

        Border border =
                new TitledBorder(null, WizardConstants.get("rule.directory"),
                        TitledBorder.LEFT, TitledBorder.TOP);

        dirPanel.setBorder(border);

        JButton resetButton = new JButton(WizardConstants.get("reset.to.default"));

        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // apply saves the field's text as the user-selected directory, so this replaces
                // the stored custom path with the dictionary's path.
                directory = dictionary.getRuleDirectory();
                directoryField.setText(directory);
            }
        });

        final JButton browse = new JButton(WizardConstants.get("browse"));

        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = new File(directoryField.getText());

                JFileChooser chooser = new JFileChooser(file);

                // The chooser allows directories only and opens at whatever path is currently
                // typed, so the user starts browsing from their last choice.
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setSelectedFile(file);
                chooser.setApproveButtonToolTipText(WizardConstants
                        .get("click.accept"));
                chooser.setDialogTitle(WizardConstants.get("choose.directory"));

                chooser.setApproveButtonMnemonic(KeyEvent.VK_D);

                if (chooser.showDialog(RuleFilePanel.this,
                        WizardConstants.get("done")) == JFileChooser.APPROVE_OPTION) {
                    // Cancelling, or approving with nothing selected, leaves both the field and
                    // directory unchanged.
                    if (chooser.getSelectedFile() != null) {
                        directory = chooser.getSelectedFile().getPath();
                        directoryField.setText(directory);
                    }
                }
            }
        });

        JLabel defaultDirLabel = new JLabel(dictionary.getRuleDirectory());

        // When the dictionary has no rule directory, the label shows the localized "none" text
        // rather than staying blank.
        if (defaultDirLabel.getText().equals("")) {
            defaultDirLabel.setText(WizardConstants.get("none"));
        }

        rb_chooseDefault = new JRadioButton(WizardConstants.get("use.dict.dir"));
        rb_chooseOther = new JRadioButton(WizardConstants.get("other"));
        bg_chooseDirectory = new ButtonGroup();
        bg_chooseDirectory.add(rb_chooseDefault);
        bg_chooseDirectory.add(rb_chooseOther);

        JPanel panel = new JPanel();

        Border chooserBorder =
                new TitledBorder(null, WizardConstants.get("rule.directory"),
                        TitledBorder.LEFT, TitledBorder.TOP);

        panel.setBorder(chooserBorder);

        GridBagLayout dirPanelLayout = new GridBagLayout();

        panel.setLayout(dirPanelLayout);

        // One constraints object is reused and changed between components;
        // GridBagLayout.setConstraints copies it, so each component keeps the values it had at
        // that moment. The rows are: the default radio button, the default path indented to column
        // 1, the Other radio button with the field spanning four columns, and Browse centered
        // under the field.
        GridBagConstraints d = new GridBagConstraints();

        d.insets = new Insets(2, 2, 2, 2);
        d.anchor = GridBagConstraints.WEST;
        d.gridy = 0;
        d.gridx = 0;
        d.gridwidth = 2;
        dirPanelLayout.setConstraints(rb_chooseDefault, d);
        panel.add(rb_chooseDefault);
        d.gridy = 1;
        d.gridx = 1;
        d.gridwidth = 2;
        dirPanelLayout.setConstraints(defaultDirLabel, d);
        panel.add(defaultDirLabel);
        d.gridx = 0;
        d.gridy = 2;
        d.gridwidth = 1;
        dirPanelLayout.setConstraints(rb_chooseOther, d);
        panel.add(rb_chooseOther);
        d.anchor = GridBagConstraints.WEST;
        d.gridx = 1;
        d.fill = GridBagConstraints.HORIZONTAL;
        d.gridwidth = 4;
        directoryField.setColumns(30);
        dirPanelLayout.setConstraints(directoryField, d);
        panel.add(directoryField);
        d.gridx = 1;
        d.gridy = 3;
        d.anchor = GridBagConstraints.CENTER;
        d.fill = GridBagConstraints.NONE;
        d.gridwidth = 1;
        dirPanelLayout.setConstraints(browse, d);
        panel.add(browse);
        layout.setConstraints(panel, c);
        this.add(panel);

        // Both listeners are registered before the initial selection is set below, so that
        // setSelected call fires one of them and the field and Browse start enabled or disabled
        // correctly.
        rb_chooseDefault.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (rb_chooseDefault.isSelected()) {
                    directoryField.setEnabled(false);
                    browse.setEnabled(false);
                }
            }
        });

        rb_chooseOther.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (rb_chooseOther.isSelected()) {
                    directoryField.setEnabled(true);
                    browse.setEnabled(true);
                }
            }
        });

        if (app.getUseDefaultRuleDirectory()) {
            rb_chooseDefault.setSelected(true);
        } else {
            rb_chooseOther.setSelected(true);
        }

        // Rule file enabling settings
        File ruleFile = dictionary.getRuleEnablingFile() == null ? null : new File(dictionary.getRuleEnablingFile());

        // Without an existing enabling file the rest of the panel is skipped; bgEnableRules stays
        // null, which is how apply knows to leave the enabling preference alone.
        if ((ruleFile == null) || !ruleFile.exists()) {
            return; // skip this section of panel.
        }

        bgEnableRules = new ButtonGroup();

        {
            JPanel panelAutoEnableRules = new JPanel(new GridBagLayout());
            GridBagLayout gb = (GridBagLayout) panelAutoEnableRules.getLayout();
            GridBagConstraints gc = new GridBagConstraints();

            Border border1 =
                    new TitledBorder(null, WizardConstants
                            .get("rule.file.enabling"), TitledBorder.LEFT,
                            TitledBorder.TOP);

            panelAutoEnableRules.setBorder(border1);

            // If the stored value matches none of PROMPT, NEVER or ALWAYS, no enabling button
            // starts selected, and apply then saves NEVER.
            int enable = app.getRuleEnablingPref();

            jrbPrompt = new JRadioButton(WizardConstants.get("ask.me"));

            if (enable == WizardApp.PROMPT) {
                jrbPrompt.setSelected(true);
            }

            bgEnableRules.add(jrbPrompt);
            // REMAINDER puts each radio button on its own row, stacking the three options
            // vertically.
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.anchor = GridBagConstraints.WEST;
            gb.setConstraints(jrbPrompt, gc);
            panelAutoEnableRules.add(jrbPrompt);

            jrbNever = new JRadioButton(WizardConstants.get("do.not.auto"));
            bgEnableRules.add(jrbNever);
            gb.setConstraints(jrbNever, gc);

            if (enable == WizardApp.NEVER) {
                jrbNever.setSelected(true);
            }

            panelAutoEnableRules.add(jrbNever);
            jrbAlways = new JRadioButton(WizardConstants.get("enable.auto"));
            bgEnableRules.add(jrbAlways);
            gb.setConstraints(jrbAlways, gc);

            if (enable == WizardApp.ALWAYS) {
                jrbAlways.setSelected(true);
            }

            panelAutoEnableRules.add(jrbAlways);

            // Reusing the outer constraints, with gridx 0 and gridy left relative, places this
            // panel below the directory panel in column 0.
            layout.setConstraints(panelAutoEnableRules, c);
            this.add(panelAutoEnableRules);
        }
    }

    /** Takes this panel's components and registers whatever needs to be
     *  set with the Wizard.
     */
    public void apply() {
        // The check is repeated here so that a missing custom directory is never stored, even when
        // apply is called without a prior isOkToClose.
        if (!isOkToClose()) {
            return;
        }

        if (bgEnableRules != null) {
            // NEVER is the fallback, so a group with no selected button counts as NEVER.
            int enable = WizardApp.NEVER;

            if (jrbPrompt.isSelected()) {
                enable = WizardApp.PROMPT;
            } else if (jrbAlways.isSelected()) {
                enable = WizardApp.ALWAYS;
            }

            app.setRuleEnablingPref(enable);
        }

        // The typed path is saved even in default mode, so the custom directory survives switching
        // back to the dictionary's directory; the flag below decides which one is used.
        app.setUserSelectedRuleDirectory(directoryField.getText());
        app.setUseDefaultRuleDirectory((rb_chooseDefault.isSelected()));
    }

    /** Check if we are about to break anything while performing the actual
     *  apply. Perform any and all pre-apply checks necessary.
     */
    public boolean isOkToClose() {
        boolean success = true;

        // Only custom mode is checked; in default mode this always returns true, whatever the
        // field holds.
        if (rb_chooseOther.isSelected()) {
            String customDir = directoryField.getText();

            if (!(new File(customDir)).exists()) {
                String errMsg = WizardConstants.get("enter.rule.dir");
                String errType =
                        WizardConstants.get("directory.name.error");

                // Every failing call shows its own error dialog, so each place that calls this
                // check can pop one up.
                javax.swing.JOptionPane.showMessageDialog(null, errMsg, errType,
                        JOptionPane.ERROR_MESSAGE);
                success = false;
            }
        }

        return success;
    }
}
