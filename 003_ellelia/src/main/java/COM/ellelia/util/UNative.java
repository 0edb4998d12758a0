package COM.ellelia.util;

import com.ellelia.dbc.DbcOptions;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Stands in, in plain Java, for the native class whose library is not shipped: the path search,
 * the environment and the install's examples; delete_u_Object does nothing, isDevelopment is false.
 */
public class UNative
{
	/**
	 * The folder on PATH holding the command cmd (also tried with .exe and .bat), or null.
	 */
	public static String jwhich(String cmd) {
		String path = getenv("PATH");
		if (path == null)
			return null;
		String[] suffixes = { "", ".exe", ".bat" };
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String dir = st.nextToken();
			for (int i = 0; i < suffixes.length; i++) {
				File f = new File(dir, cmd + suffixes[i]);
				if (f.isFile())
					return dir;
			}
		}
		return null;
	}

	public static String getenv(String name) {
		return System.getenv(name);
	}

	/**
	 * True when the source file lies under the examples folder of the install that holds the
	 * running code (DbcOptions.getInstallHome()/examples).
	 */
	public static boolean isExampleClass(String path) {
		String home = DbcOptions.getInstallHome();
		if (home == null || path == null)
			return false;
		String examples = UIO.canonicalPath(new File(home, "examples").getPath()) + File.separator;
		return UIO.canonicalPath(path).startsWith(examples);
	}

	/** Development-only views stay hidden in the shipped tool. */
	public static boolean isDevelopment() {
		return false;
	}

	/**
	 * Frees the native object behind a u_Object handle. The native library is not shipped, so no
	 * such object is ever made and there is nothing to free.
	 */
	public static void delete_u_Object(int handle) {
	}
}
