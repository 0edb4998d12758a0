package wizard;

import java.util.Locale;
import java.util.ResourceBundle;

public final class WizardConstants {
private static ResourceBundle bundle =
	ResourceBundle.getBundle("wizard.WizardConstants", Locale.getDefault());

public static final String get(String name) {
	return bundle.getString(name);
	}
public static final void localeChanged() {
	bundle = ResourceBundle.getBundle("wizard.WizardConstants",
		Locale.getDefault());
	}
}
