package COM.ellelia.util;

import java.awt.Component;

/**
 * Context help: while active, components show their help text in a small window when the mouse
 * rests on them. Nothing switches it on or registers help texts, so it is never active and no
 * topic has help.
 */
public class ContextHelp
{
	private static Component showingFor;

	public static boolean isActive() {
		return false;
	}

	/**
	 * The help lines of topic, or null.
	 */
	public static String[] getHelp(String topic) {
		return null;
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
