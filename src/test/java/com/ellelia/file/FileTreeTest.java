/*
 * Builds a temp folder holding a subfolder and two text files, then checks it through FileTree's
 * caching model, the plain FileSystemModel, the StrCacheWriter and StrCacheReader pair over an
 * object stream, and Diff. The single test walks these in order on the same folder. A file added
 * midway is expected in the cached model after the root is expanded and collapsed, and it is
 * counted by the plain model built afterwards.
 */
package com.ellelia.file;

import static org.junit.Assert.*;

import com.ellelia.util.Diff;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The file tree shows a folder, folders first and by name, and sees a new file after the folder
 * is collapsed; the plain file model lists the same; repeated strings are cached in a stream; two
 * files are compared line by line.
 */
public class FileTreeTest {

	@Test
	public void showsFoldersAndComparesFiles() throws Exception {
		File dir = Files.createTempDirectory("tree").toFile();
		new File(dir, "sub").mkdir();
		File b = new File(dir, "b.txt"), a = new File(dir, "A.txt");
		Files.write(b.toPath(), "one\ntwo\nthree\n".getBytes());
		// a differs from b in its second line and adds a fourth line, which the diff at the end
		// reports.
		Files.write(a.toPath(), "one\n2\nthree\nfour\n".getBytes());

		FileTree tree = new FileTree(dir);
		FileCacheSystemModel model = (FileCacheSystemModel) tree.getModel();
		DirCache root = model.getRootDir();
		// Three children: sub, A.txt, b.txt; the folder comes first, so sub is child 0 and b.txt
		// child 2.
		assertEquals(3, model.getChildCount(root));
		assertEquals("sub", ((FileCache) model.getChild(root, 0)).getName());
		assertEquals("A.txt", ((FileCache) model.getChild(root, 1)).getName());
		assertTrue(model.isLeaf(model.getChild(root, 2)));
		assertEquals(b.getPath(), ((FileCache) model.getChild(root, 2)).getPathname());

		// Added after the cached model has listed root; the expand and collapse below are what
		// bring its count to 4.
		Files.write(new File(dir, "c.txt").toPath(), new byte[0]);
		tree.expandPath(new TreePath(root));
		tree.collapsePath(new TreePath(root));
		assertEquals(4, model.getChildCount(root));

		// Built from a path string, the plain model uses File objects as nodes, so sub itself is
		// looked up by its index.
		FileSystemModel plain = new FileSystemModel(dir.getPath());
		assertEquals(4, plain.getChildCount(plain.getRoot()));
		File sub = new File(dir, "sub");
		assertEquals(sub, plain.getChild(plain.getRoot(), plain.getIndexOfChild(plain.getRoot(), sub)));
		assertFalse(plain.isLeaf(sub));

		// The same string is written twice with a null between; all three must read back in order,
		// the repeat equal to the first.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		StrCacheWriter w = new StrCacheWriter();
		w.write(out, "path");
		w.write(out, null);
		w.write(out, "path");
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		StrCacheReader r = new StrCacheReader();
		assertEquals("path", r.read(in));
		assertNull(r.read(in));
		assertEquals("path", r.read(in));

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Three lines differ: b's "two" becomes a's "2" (one < and one >), and a adds "four" (one
		// >); < marks lines of the first file.
		assertEquals(3, Diff.diff(b, a, new PrintStream(printed, true)));
		assertEquals("< two\n> 2\n> four\n", printed.toString());
	}
}
