/*
 * Tree node for a single file: it wraps a File, reports no children and is always a leaf, so a
 * model that delegates to it never shows an expander for it. Names and paths come straight from
 * the wrapped File.
 */
package com.ellelia.file;

import com.ellelia.tool.DefaultToolUsable;

import java.io.File;

public class FileCache extends DefaultToolUsable
{
	/**
	 * Set once by a constructor; every accessor reads from it.
	 */
	protected File		file;
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCache(File f)
	{
		file = f;
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCache(String path)
	{
		// A relative path is kept as given; only getPathname resolves it against the working
		// directory.
		file = new File(path);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public FileCache getChild(int index)
	{
		// Always throws, since a leaf has no child at any index.
		throw new IndexOutOfBoundsException();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public int getChildCount()
	{
		// Zero, matching getChild having no valid index.
		return 0;
	}

	public File getFile() { return file; }
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public String getFilename()
	{
		// Only the last path component, e.g. "notes.txt" for "docs/notes.txt"; getName returns the
		// same.
		return file.getName();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public int getIndexOfChild(Object child)
	{
		// Throws for every argument instead of returning -1.
		throw new IndexOutOfBoundsException();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public String getName()
	{
		return file.getName();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public String getPathname()
	{
		// Resolves a relative path against the current working directory, unlike toString.
		return file.getAbsolutePath();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public Object getSpecific() { return file; }
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public boolean isLeaf()
	{
		return true;
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public String toString()
	{
		// The path as given at construction, so "docs/notes.txt" stays relative.
		return file.toString();
	}
}
