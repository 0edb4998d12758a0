/*
 * Wraps a java.io.File as a leaf tree node that reports no children and rejects index lookups.
 * DirCache overrides these child methods to expose directory contents.
 */
package com.ellelia.file;

import com.ellelia.tool.DefaultToolUsable;

import java.io.File;
import java.io.IOException;

public class FileCache extends DefaultToolUsable {
	protected File file;

	public FileCache(final File f) {
		file = f;
	}

	public FileCache(final String pathname) {
		file = new File(pathname);
	}

	/**
	 * A leaf has no children, so every index is out of range.
	 */
	public FileCache getChild(final int i) {
		throw new IndexOutOfBoundsException();
	}

	public int getChildCount() {
		return 0;
	}

	public File getFile() {
		return file;
	}

	public String getFilename() {
		return file.getName();
	}

	public int getIndexOfChild(final Object o) {
		throw new IndexOutOfBoundsException();
	}

	public String getName() {
		return file.getName();
	}

	public String getPathname() {
		return file.getAbsolutePath();
	}

	public Object getSpecific() {
		return file;
	}

	public boolean isLeaf() {
		return true;
	}

	@Override
	public String toString() {
		// Falls back to the plain path when canonical resolution fails.
		try {
			return file.getCanonicalPath();
		} catch (final IOException err) {
		}
		return file.toString();
	}
}
