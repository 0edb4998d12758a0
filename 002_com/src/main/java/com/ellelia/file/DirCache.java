/*
 * Caches one directory's listing as child nodes, with directories first and then plain files, each
 * group sorted by name ignoring case. The listing is read lazily on the first child count or index
 * lookup. refresh discards it, so the next lookup reloads it. getChild reads the arrays directly,
 * so one of those lookups must come first.
 */
package com.ellelia.file;

import com.ellelia.util.ArraySorter;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

import java.io.File;

public class DirCache extends FileCache {
	/**
	 * Shared by every instance and created on the first load that finds entries; it compares nodes
	 * by getName, ignoring case.
	 */
	public static ArraySorter sorter = null;

	private FileCache[] files;
	private DirCache[] dirs;
	private boolean needsInit = true;
	private long lastModified;
	/**
	 * size is always dirsize plus fsize; child indexes below dirsize address dirs and the rest
	 * address files.
	 */
	private int size, dirsize, fsize;
	
public DirCache(final File f) {
	super(f);
	}
public FileCache getChild(final int i) {
	// Example: with 2 directories and 3 files, index 3 maps to files[1].
	if (i < dirsize)
		return dirs[i];
	else
		return files[i-dirsize];
	}
public int getChildCount() {
	if (needsInit) load();
	return size;
	}
public int getIndexOfChild(Object o) {
	if (needsInit) load();
	for (int i = 0; i < dirsize; ++i)
		if (dirs[i] == o) return i;
	for (int i = 0; i < fsize; ++i)
		if (files[i] == o) return dirsize + i;
	return -1;
	}
public String getName() {
	return file.getName();
	}
public boolean isLeaf() {
	return false;
	}
private void load() {
	// Cleared first so that a reload happens only after refresh sets it again.
	needsInit = false;
	lastModified = file.lastModified();
	String names[] = file.list();
	// A directory whose list call returns null is treated the same as an empty one.
	if (names == null || names.length == 0) {
		dirs = null;
		files = null;
		size = 0;
		dirsize = 0;
		fsize = 0;
		return;
		}
	// Both arrays are sized for the worst case; only the first dirsize or fsize slots are filled,
	// and only those are sorted.
	dirs = new DirCache[names.length];
	dirsize = 0;
	files = new FileCache[names.length];
	fsize = 0;
	for (int i = 0; i < names.length; ++i) {
		File f = new File(file, names[i]);
		if (f.isDirectory()) dirs[dirsize++] = new DirCache(f);
		else files[fsize++] = new FileCache(f);
		}
	if (sorter == null) {
		sorter = new ArraySorter(new Sorter() {
			public int compare(Object o1, Object o2) {
				FileCache f1 = (FileCache) o1;
				FileCache f2 = (FileCache) o2;
				return StringUtil.compareToIgnoreCase(f1.getName(), f2.getName());
				}});
		}
	sorter.sort(dirs, dirsize);
	sorter.sort(files, fsize);
	size = dirsize+fsize;
	}
public boolean refresh(boolean force) {
	// Does nothing and returns false if nothing is loaded yet; otherwise it drops the listing only
	// when forced or when the modification time changed, and returns true when it did.
	if (needsInit) return false;
	long lastModified = file.lastModified();
	if (!force && this.lastModified == lastModified) return false;
	needsInit = true;
	dirs = null;
	files = null;
	return true;
	}
}
