package COM.ellelia.util;

/**
 * Facts about the running JVM.
 */
public class UMisc
{
	/** Bytes of heap in use. */
	public static long memoryUsage() {
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory() - rt.freeMemory();
	}

	/** True from JDK 1.2 on. */
	public static boolean isJdk12() {
		String v = System.getProperty("java.version", "");
		return !(v.startsWith("1.0") || v.startsWith("1.1"));
	}

	/** Runtime.addShutdownHook exists from JDK 1.3 on. */
	public static boolean hasShutdownHook() {
		try {
			Runtime.class.getMethod("addShutdownHook", new Class[] { Thread.class });
			return true;
		}
		catch (NoSuchMethodException e) {
			return false;
		}
	}
}
