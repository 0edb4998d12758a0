package COM.ellelia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Vector;

/**
 * File helpers. Paths are strings in the platform's form.
 */
public class UIO
{
	/** Writes text to path in UTF-8, making the parent folders. Failures are reported, not thrown. */
	public static void writeUTF(String path, String text) {
		try {
			mkParentDirs(path);
			Writer w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			try { w.write(text); }
			finally { w.close(); }
		}
		catch (IOException e) {
			System.err.println("cannot write: " + path + ": " + e);
		}
	}

	/**
	 * A path dir/prefixN[suffix] that does not exist yet, N counting from 1.
	 */
	public static synchronized String makeUniqueFilePath(String dir, String prefix, String suffix) {
		if (suffix == null)
			suffix = "";
		for (int n = 1; ; n++) {
			File f = new File(dir, prefix + n + suffix);
			if (!f.exists())
				return f.getPath();
		}
	}

	public static boolean mkdirs(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	public static void mkParentDirs(String path) {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
	}

	/** The lines of a text file; blank lines are left out and each line is trimmed. */
	public static Vector toLines(File file) throws IOException {
		Vector lines = new Vector();
		BufferedReader r = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0)
					lines.addElement(line);
			}
		}
		finally { r.close(); }
		return lines;
	}

	/** Full paths of the files under dir (recursively) whose names end with ext, sorted. */
	public static String[] filesList(String dir, String ext) {
		Vector v = new Vector();
		filesList(new File(dir), ext, v);
		String[] a = UString.toStringArray(v);
		java.util.Arrays.sort(a);
		return a;
	}

	private static void filesList(File dir, String ext, Vector v) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				filesList(files[i], ext, v);
			else if (files[i].getName().endsWith(ext))
				v.addElement(files[i].getPath());
		}
	}

	public static String canonicalPath(String path) {
		if (path == null)
			return null;
		try { return new File(path).getCanonicalPath(); }
		catch (IOException e) { return new File(path).getAbsolutePath(); }
	}

	public static boolean pathExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	/** Removes a folder with everything under it. */
	public static boolean rmdir(String path) {
		File f = new File(path);
		File[] files = f.listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())
					rmdir(files[i].getPath());
				else
					files[i].delete();
			}
		return f.delete();
	}

	/** "stdout", "stderr" (or null) or a file path, which is appended to. */
	public static PrintStream getPrintStreamFor(String name) throws IOException {
		if (name == null || name.equalsIgnoreCase("stdout"))
			return System.out;
		if (name.equalsIgnoreCase("stderr"))
			return System.err;
		mkParentDirs(name);
		return new PrintStream(new FileOutputStream(name, true), true);
	}
}
