package wizard;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts of the rule editor, from the bundle wizard/WizardConstants.properties.
 */
public final class WizardConstants {
private static ResourceBundle bundle =
	ResourceBundle.getBundle("wizard.WizardConstants", Locale.getDefault());

public static final String get(String name) {
	return bundle.getString(name);
	}
}
