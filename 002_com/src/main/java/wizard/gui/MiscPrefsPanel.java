package wizard.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.TextFieldPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import wizard.app.WizardApp;
import wizard.app.WizardPreferences;

/**
 * A panel allowing the user to view & edit miscelaneous Wizard preferences.
 *
 */
public final class MiscPrefsPanel extends PreferencesPanel {

    /**
    * The application.
    */
    WizardApp app;

    /**
    * Convenience reference to preferences.
    */
    WizardPreferences p;

    /**
     * Field for the location where you can check for
     * new Wizard updates manually.
     */
    TextFieldPanel updateLocation;
    


    /** Create a new Misc Prefs panel and register any changes with the
     * given WizardApp.
     * @param app as the WizardApp
     */
    MiscPrefsPanel (WizardApp app) {
        super(new GridBagLayout());
        this.app = app;

        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        // This panel writes user edits to this preferences object.
        p = this.app.getWizardPreferences();

    	// With no field created, apply never writes an update location.
    	updateLocation = null;

    }


    /**
     * Applies the modifications made to the preferences by the user.
     */
    public void apply () {
    	// This guard keeps apply from failing while updateLocation is null.
    	if (updateLocation != null) {
    		p.setUpdateLocation(updateLocation.getText());
    	}

    }
}
