package COM.ellelia.in;

/**
 * An IDE that hosts the tools; when one is set (CurrentIDE), Java files open in it.
 */
public interface IDE
{
	void editFile(String path, int line);
}
