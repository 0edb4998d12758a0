package COM.ellelia.util;

/**
 * Whether dispose methods drop their listeners (dropListenersOnDispose) and their references
 * (clearReferencesOnDispose), so disposed windows and trees can be collected.
 */
public class GC
{
	public static boolean dropListenersOnDispose() {
		return true;
	}

	public static boolean clearReferencesOnDispose() {
		return true;
	}
}
