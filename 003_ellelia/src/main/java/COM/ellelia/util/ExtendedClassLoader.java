package COM.ellelia.util;

/**
 * The driver's class loader, told the folder of the classes just compiled. Nothing in the tree
 * loads classes through it, so it adds nothing to its parent's lookup.
 */
public class ExtendedClassLoader extends ClassLoader
{
	private String findFirstIn;

	public ExtendedClassLoader() {
		super(ExtendedClassLoader.class.getClassLoader());
	}

	public void setFindFirstIn(String dir) {
		findFirstIn = dir;
	}
}
