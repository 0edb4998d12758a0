/*
 * Orders TreePaths by the text of their last component: a one-character name sorts before a longer
 * one, and every other pair, including non-paths, compares as 1.
 */
package com.ellelia.gui;

import com.ellelia.util.Sorter;

import javax.swing.tree.TreePath;

class DefaultTreeSorter implements Sorter {
	
	public int compare(Object o1, Object o2) {
		int result = 1;
		if (o1 instanceof TreePath && o2 instanceof TreePath) {
			String u1Val = (((TreePath)o1).getLastPathComponent()).toString();
			String u2Val = (((TreePath)o2).getLastPathComponent()).toString();
			if (u1Val.length() == 1 && u2Val.length() != 1) {
				result = -1;
			} else {
				result = 1;
			}
		}
		return result;
	}
}
