/*
 * App feature that remembers the directory last used in a file chooser, so the next chooser
 * opens there (ResultWindow's save actions). Registered by the App constructor.
 */
package com.ellelia.util;

public class StickyDirectoryManager {
	private String directory = null;

/**
 * Null until a directory has been set; a chooser given null opens at its default directory.
 */
public String getStickyDirectory() {
	return directory;
}
public void setStickyDirectory(String directory) {
	this.directory = directory;
}
}
