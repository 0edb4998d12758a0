package COM.ellelia.util;

/**
 * One frame of a stack trace: class, method, source file and line.
 */
public class FrameInfo
{
	private String className;
	private String methodName;
	private String fileName;
	private int line;

	public FrameInfo(StackTraceElement e) {
		className = e.getClassName();
		methodName = e.getMethodName();
		fileName = e.getFileName();
		line = e.getLineNumber();
	}

	/**
	 * The source file relative to a source root, e.g. "app/util/Stack.java"; null when the frame
	 * names no file.
	 */
	public String getFullRelativeFilePath() {
		return fileName == null ? null : JavaSourceLoader.getFullRelativePath(className, fileName);
	}

	public int getLine() {
		return line;
	}

	public String toString() {
		String where = fileName == null ? "Unknown Source"
			: (line >= 0 ? fileName + ":" + line : fileName);
		return "at " + className + "." + methodName + "(" + where + ")";
	}
}
