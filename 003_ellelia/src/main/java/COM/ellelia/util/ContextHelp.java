package COM.ellelia.util;

import java.awt.Component;
import java.util.Hashtable;

/**
 * Context help: while active, components show their help text in a small window when the mouse
 * rests on them. Help texts are registered by topic; a topic without text has no help.
 */
public class ContextHelp
{
	private static boolean active;
	private static Hashtable helpTexts = new Hashtable();
	private static Component showingFor;

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean on) {
		active = on;
	}

	public static void setHelp(String topic, String[] text) {
		helpTexts.put(topic, text);
	}

	/**
	 * The help lines of topic, or null.
	 */
	public static String[] getHelp(String topic) {
		return topic == null ? null : (String[]) helpTexts.get(topic);
	}

	/**
	 * The help of a class is registered under its name without the package.
	 */
	public static String[] getHelp(Class c) {
		String name = c.getName();
		return getHelp(name.substring(name.lastIndexOf('.') + 1));
	}

	public static boolean isHelpShowing(Component comp) {
		return comp != null && comp == showingFor;
	}

	static void setHelpShowing(Component comp) {
		showingFor = comp;
	}
}
