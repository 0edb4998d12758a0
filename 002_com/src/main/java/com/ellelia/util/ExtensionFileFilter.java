/*
 * File chooser filter that shows directories and the files ending in one of the given extensions
 * (given without the dot, compared ignoring case).
 */
package com.ellelia.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	private String[] extensions;
	private String description;

public ExtensionFileFilter(String extension, String description) {
	this(new String[] { extension }, description);
}
public ExtensionFileFilter(String[] extensions, String description) {
	this.extensions = extensions;
	this.description = description;
}
public boolean accept(File f) {
	if (f.isDirectory()) {
		return true;
	}
	String name = f.getName();
	int i = name.lastIndexOf('.');
	if (i < 0) {
		return false;
	}
	String ext = name.substring(i + 1);
	for (int j = 0; j < extensions.length; j++) {
		if (ext.equalsIgnoreCase(extensions[j])) {
			return true;
		}
	}
	return false;
}
public String getDescription() {
	return description;
}
}
