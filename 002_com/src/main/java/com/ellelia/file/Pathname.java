/*
 * String helpers that split a name at its last dot and turn a class-file path into a dotted class
 * name.
 */
package com.ellelia.file;

public class Pathname {

public Pathname() {
	}
public static String extension(final String name) {
	int i = name.lastIndexOf('.');
	if (i == -1) return "";
	return name.substring(i + 1);
	}
public static String root(final String name) {
	int i = name.lastIndexOf('.');
	if (i == -1) return name;
	return name.substring(0, i);
	}
// assumes the package directory hierarchy corresponds to the package file path
public static String toClassName(final String pathname) {
	final String classFileExt = "class";
	// Example: com/x/Y.class gives com.x.Y; any other extension gives null.
	if (!extension(pathname).equals(classFileExt)) return null;
	String rval = root(pathname);
	rval = rval.replace('/', '.');
	return rval;
	}
}
