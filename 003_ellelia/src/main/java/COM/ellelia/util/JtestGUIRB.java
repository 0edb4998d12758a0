package COM.ellelia.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The GUI strings, from the JtestGUIRB bundle beside this class. A missing key gives the key.
 */
public class JtestGUIRB
{
	private static ResourceBundle bundle;

	public static String getString(String key) {
		try {
			if (bundle == null) {
				bundle = ResourceBundle.getBundle("COM.ellelia.util.JtestGUIRB");
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
