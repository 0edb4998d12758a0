package COM.ellelia.util;

/**
 * Whether dispose methods drop their listeners (doDisposeMaybe) and their references
 * (doDisposeWhy), so disposed windows and trees can be collected.
 */
public class GC
{
	public static boolean doDisposeMaybe() {
		return true;
	}

	public static boolean doDisposeWhy() {
		return true;
	}
}
