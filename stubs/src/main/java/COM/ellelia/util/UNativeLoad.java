package COM.ellelia.util;

/**
 * Stand-in for the loader of the product's native library, which is not in the tree: no native
 * library is loaded, so only the Java side of SharedObject runs.
 */
public class UNativeLoad
{
	public static void load(String name) {
	}
}
