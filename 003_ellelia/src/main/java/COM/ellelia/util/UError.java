package COM.ellelia.util;

/**
 * Reports a case that is not implemented. The caller goes on with its fallback.
 */
public class UError
{
	public static void NYI() {
		NYI(null);
	}

	public static void NYI(String msg) {
		StackTraceElement[] st = new Throwable().getStackTrace();
		String where = "";
		for (int i = 0; i < st.length; i++)
			if (!st[i].getClassName().equals(UError.class.getName())) {
				where = st[i].toString();
				break;
			}
		System.err.println("NYI" + (msg != null ? ": " + msg : "") + " (" + where + ")");
	}
}
