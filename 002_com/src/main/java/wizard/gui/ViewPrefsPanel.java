package wizard.gui;

import com.ellelia.gui.PreferencesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import wizard.app.WizardApp;

/**
 * A panel for setting various viewer preferences.
 *
 */
public final class ViewPrefsPanel extends PreferencesPanel {

   
    /**
     * A ui preferences panel provided by the ruleviewerui.
     */
    private PreferencesPanel uiPreferences;
    
    
    /**
     * Create a new View Prefs Panel
     * @param app  The wizardApp responsible for the Wizard within which this panel will reside.
     */
    ViewPrefsPanel (final WizardApp app) {
        super(new GridBagLayout());

        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
                
        // This panel only wraps the rule viewer UI's preferences panel; apply and isOkToClose both
        // forward to it.
        uiPreferences = 
         app.getRuleViewerUI().getPreferencesPanel();
        // The wrapped panel fills all available space in both directions.
        layout.setConstraints(uiPreferences, c);
        add(uiPreferences);
    }
    
    /**
     * Applies all changes to the preferences.
     */
    public void apply() {
        // grab any changes from the ui panel
        uiPreferences.apply();
    }
    
    /**
     * Indicates whether the preferences can be applied without breaking anything.
     * @return <code>true</code> if we can apply the preferences; 
     *         <code>false</code> otherwise.
     */
    public boolean isOkToClose() {
        
        // Validity is decided entirely by the wrapped panel.
        return uiPreferences.isOkToClose();
    }
}
