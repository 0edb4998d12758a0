package COM.ellelia.util;

/**
 * Internal consistency checks; a failed one throws an Error.
 */
public class Assert
{
	public static void check(boolean condition) {
		if (!condition)
			assertFailed();
	}

	public static void assertFailed() {
		assertFailed(null);
	}

	public static void assertFailed(String msg) {
		throw new Error(msg != null ? "assertion failed: " + msg : "assertion failed");
	}
}
