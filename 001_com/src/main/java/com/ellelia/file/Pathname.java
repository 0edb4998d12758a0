/*
 * String helpers that split a slash-separated pathname at its last dot.
 */
package com.ellelia.file;

public class Pathname
{
	/**
	 * Determines the extension of a Unix pathname.
	 */
	public static String extension(String pathname)
	{
		int pos = pathname.lastIndexOf('.');
		// "a/B.class" gives "class"; without a dot the result is "".
		return (pos == -1
						? ""
						: pathname.substring(pos + 1));
	}

	/**
	 * Returns a Unix pathname without its extension.
	 */
	public static String root(String pathname)
	{
		int pos = pathname.lastIndexOf('.');
		return (pos == -1
						? pathname
						: pathname.substring(0, pos));
	}

	/**
	 * Converts a pathname to a class name.
	 */
	public static String toClassName(String pathname)
	{
		if (!extension(pathname).equals("class"))
			return null;
		// "com/x/Foo.class" becomes "com.x.Foo"; any other extension gives null.
		return root(pathname).replace('/', '.');
	}
}
