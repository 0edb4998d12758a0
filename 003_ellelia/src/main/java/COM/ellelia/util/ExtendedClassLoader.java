package COM.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A class loader that looks in one folder of class files before its parent, so that classes just
 * compiled are found ahead of older copies on the class path.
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

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class c = findLoadedClass(name);
		if (c == null && findFirstIn != null) {
			File f = new File(findFirstIn, name.replace('.', File.separatorChar) + ".class");
			if (f.isFile()) {
				try {
					byte[] b = new byte[(int) f.length()];
					FileInputStream in = new FileInputStream(f);
					try {
						int off = 0, n;
						while (off < b.length && (n = in.read(b, off, b.length - off)) > 0)
							off += n;
					}
					finally { in.close(); }
					c = defineClass(name, b, 0, b.length);
				}
				catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
		if (c == null)
			return super.loadClass(name, resolve);
		if (resolve)
			resolveClass(c);
		return c;
	}
}
