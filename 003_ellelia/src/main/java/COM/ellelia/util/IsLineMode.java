package COM.ellelia.util;

import java.awt.GraphicsEnvironment;

/**
 * True when no display is there, so windows, dialogs and context help are skipped.
 */
public class IsLineMode
{
	public static boolean get() {
		return GraphicsEnvironment.isHeadless();
	}
}
