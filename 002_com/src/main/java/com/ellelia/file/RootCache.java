/*
 * A directory node that is labelled with its absolute path rather than its bare name.
 */
package com.ellelia.file;

import java.io.File;

public class RootCache extends DirCache {

	public RootCache(final File file) {
		super(file);
	}

	@Override
	public String getName() {
		return file.getAbsolutePath();
	}
}
