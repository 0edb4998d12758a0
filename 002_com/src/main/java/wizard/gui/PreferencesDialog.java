package wizard.gui;

import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;
import com.ellelia.gui.ToolSetPanel;
import com.ellelia.help.BrowserConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wizard.WizardConstants;
import wizard.app.WizardApp;
import wizard.app.WizardPreferences;

/** Dialog for editing the application's preferences.
 */
public final class PreferencesDialog extends ModalDialog {

    /**
     * These are BorderLayout region names, passed to the add(String, Component) form of the
     * content pane.
     */
    private final static String nlSouth = "South";

    private final static String nlNorth = "North";

    /** The application associated with these preferences.
     */
    WizardApp app;

    /**
     * Convenience reference to the application's preferences.
     */
    WizardPreferences preferences;

    /**
     * Tabbed pane holding the preference panels.
     */
    JTabbedPane tabbedPane;

    /**
     * Panel for Tools tab.
     */
    ToolSetPanel toolsTab;

    /**
     * Panel for browser tab.
     */
    BrowserConfiguration browserTab;

    /**
     * Panel for viewer tab.
     */
    ViewPrefsPanel viewTab;

    /**
     * Panel for rule file tab (rule directory and rule enabling preferences)
     */
    RuleFilePanel ruleFileTab;

    /**
     * The index of the previously selected tab
     */
    int previouslySelectedTab = 0;

    /**
     * Constructs the <code>PreferencesDialog</code>.
     * The constructor calls {@link #addTabs()} and {@link #addButtons()}
     * to add all the tabs and buttons to the dialog.
     */
    public PreferencesDialog(final WizardApp app) {
        super(app.getConsole(), app.getWizardPreferences().getName());
        this.app = app;
        this.preferences = app.getWizardPreferences();

        // Pack runs only after all tabs and buttons exist, so the dialog fits them. Centering
        // comes after pack because it needs the final size.
        addTabs();
        addButtons();
        pack();

        DialogUtil.centerDialog(app.getConsole(), this);
        this.setResizable(false);

        app.getConsole().repaint();
    }

    /** Adds the bottom buttons, including OK, Apply, and Cancel, to the dialog.
     */
    protected void addButtons() {
        JButton cancelButton = new JButton(WizardConstants.get("cancel"));
        JButton applyButton = new JButton(WizardConstants.get("apply"));
        JButton okButton = new JButton(WizardConstants.get("ok"));

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel closes the dialog without applying, so panel edits are discarded.
                dispose();
            }
        });

        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The && stops at the first failing panel, so the user sees at most one error
                // message per click.
                if (ruleFileTab.isOkToClose() && viewTab.isOkToClose()
                        && browserTab.isOkToClose()) {
                    apply();
                    dispose();
                }
            }
        });
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(okButton);
        bottomPanel.add(cancelButton);
        bottomPanel.add(applyButton);
        getContentPane().add(nlSouth, bottomPanel);
    }

    /** Adds the tabs to the dialog.
     */
    protected void addTabs() {
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);

        getContentPane().add(nlNorth, tabbedPane);

        viewTab = new ViewPrefsPanel(app);
        final String viewTabTitle = WizardConstants.get("view");
        ruleFileTab = new RuleFilePanel(app);
        final String ruleFileTabTitle = WizardConstants.get("rule.files");

        // The tab order is rule files, browser, view. The rule file tab is added first, so it
        // matches the initial previouslySelectedTab of 0.
        tabbedPane.addTab(ruleFileTabTitle, ruleFileTab);
        browserTab = new BrowserConfiguration(app.getBrowser());
        final String browserTabTitle = WizardConstants.get("browser");
        tabbedPane.addTab(browserTabTitle, browserTab);
        tabbedPane.addTab(viewTabTitle, viewTab);

        // keep the user on a tab whose settings are not valid yet
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                int selectedIndex = tabbedPane.getSelectedIndex();
                int prevIndex = previouslySelectedTab;

                if (selectedIndex != prevIndex) {
                    // Tabs are matched by title, so the three titles must differ.
                    if (tabbedPane.getTitleAt(prevIndex).equals(viewTabTitle)) {
                        if (!viewTab.isOkToClose()) {
                            // Forcing the selection back fires this listener again. In that nested
                            // call the selected index equals previouslySelectedTab, so it does
                            // nothing.
                            tabbedPane.setSelectedIndex(
                                    tabbedPane.indexOfTab(viewTabTitle));
                        }
                    }

                    if (tabbedPane.getTitleAt(prevIndex).equals(ruleFileTabTitle)) {
                        if (!ruleFileTab.isOkToClose()) {
                            tabbedPane.setSelectedIndex(
                                    tabbedPane.indexOfTab(ruleFileTabTitle));
                        }
                    }

                    if (tabbedPane.getTitleAt(prevIndex).equals(browserTabTitle)) {
                        if (!browserTab.isOkToClose()) {
                            tabbedPane.setSelectedIndex(
                                    tabbedPane.indexOfTab(browserTabTitle));
                        }
                    }

                    // This records the tab actually shown, which is the restored tab if a check
                    // failed.
                    previouslySelectedTab = tabbedPane.getSelectedIndex();
                }
            }
        });
    }

    /** Called when the user presses the 'OK' or 'Apply' button.
     *  The changed preferences are applied.
     */
    protected void apply() {
        // Apply writes nothing unless all three panels pass. The Apply button can therefore show
        // an error and change nothing.
        if (!(viewTab.isOkToClose() && browserTab.isOkToClose()
                && ruleFileTab.isOkToClose())) {
            return;
        }

        viewTab.apply();
        browserTab.apply();
        ruleFileTab.apply();
    }
}
