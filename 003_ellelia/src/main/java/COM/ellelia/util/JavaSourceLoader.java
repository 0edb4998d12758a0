package COM.ellelia.util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds the source file of a class: first among the listed files, then under the folders of the
 * source path.
 */
public class JavaSourceLoader
{
	private Vector fileList = new Vector();
	private String[] sourcepath = { "." };

	public JavaSourceLoader() {
	}

	/**
	 * The path of the source relative to a source folder: "a.b.C$D" with "C.java" gives
	 * "a/b/C.java" (platform separator).
	 */
	public static String getFullRelativePath(String className, String sourceFile) {
		int dot = className.lastIndexOf('.');
		if (sourceFile == null) {
			String top = className.substring(dot + 1);
			int dollar = top.indexOf('$');
			sourceFile = (dollar != -1 ? top.substring(0, dollar) : top) + ".java";
		}
		if (dot == -1)
			return sourceFile;
		return className.substring(0, dot).replace('.', File.separatorChar) + File.separatorChar + sourceFile;
	}

	/** Folders separated by the path separator. */
	public void setSourcepath(String path) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(path == null ? "." : path, File.pathSeparator);
		while (st.hasMoreTokens())
			v.addElement(st.nextToken());
		sourcepath = UString.toStringArray(v);
	}

	/** The source files named on the command line. */
	public void setFileList(Vector files) {
		fileList = files;
	}

	/**
	 * The path of the source of className (its SourceFile attribute may be null), or null. A listed
	 * file matches by its relative path, else by its file name; then the source path is searched.
	 */
	public String findPath(String className, String sourceFile) {
		String relative = getFullRelativePath(className, sourceFile);
		String name = new File(relative).getName();
		String byName = null;
		for (int i = 0; i < fileList.size(); i++) {
			String path = ((String) fileList.elementAt(i)).replace('/', File.separatorChar);
			if (path.equals(relative) || path.endsWith(File.separator + relative))
				return path;
			if (byName == null && new File(path).getName().equals(name))
				byName = path;
		}
		if (byName != null)
			return byName;
		for (int i = 0; i < sourcepath.length; i++) {
			File f = new File(sourcepath[i], relative);
			if (f.isFile())
				return f.getPath();
		}
		return null;
	}
}
