package COM.ellelia.util;

/**
 * A node that knows a source file and a line in it.
 */
public interface SourceInfoIF
{
	String getAbsolutePath();

	int getLine();
}
