package COM.ellelia.util;

/**
 * Rewrites a javac message before it is shown; returning null drops it.
 */
public interface JavacEM_filter
{
	JavacEM_error filter(JavacEM_error error);
}
