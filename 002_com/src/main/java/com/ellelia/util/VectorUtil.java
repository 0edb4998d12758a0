/*
 * Copies elements between Vectors and Swing list models, collects an Enumeration into a Vector,
 * sorts a Vector in place with a quicksort driven by a Sorter, and finds where an element belongs
 * in a list model sorted by the same Sorter. Each add overload appends the first container's
 * elements to the second and does nothing when the source is null.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class VectorUtil {

	public static void add(Vector v1, Vector v2) {
		if (v1 == null)
			return;

		Enumeration e = v1.elements();

		while (e.hasMoreElements())
			v2.addElement(e.nextElement());
	}

	public static void add(Vector v1, DefaultListModel l2) {
		if (v1 == null)
			return;

		Enumeration e = v1.elements();

		while (e.hasMoreElements())
			l2.addElement(e.nextElement());
	}

	public static void add(DefaultListModel l1, Vector v2) {
		if (l1 == null)
			return;

		Enumeration e = l1.elements();

		while (e.hasMoreElements())
			v2.addElement(e.nextElement());
	}

	public static void add(DefaultListModel l1, DefaultListModel l2) {
		if (l1 == null)
			return;

		Enumeration e = l1.elements();

		while (e.hasMoreElements())
			l2.addElement(e.nextElement());
	}

	/**
	 * Binary search that needs model already ordered by sorter. It returns -1 if an equal element
	 * exists, otherwise the insertion index. Example: with size 4 and o greater than every
	 * element, lower goes to 1, then 2, then 3, and 4 is returned.
	 */
	public static int getInsertLocation(DefaultListModel model,
				Sorter sorter, Object o) {
		int ret = -1;
		int lower = -1;
		int upper = model.size();

		if (upper == 0)
			return 0;

		// binary search; -1 if an equal element is already present
		while (true) {
			int current = (upper + lower) / 2;
			int diff = sorter.compare(o, model.elementAt(current));

			if (diff == 0) {
				ret = -1;
				break;
			}
			else if (diff > 0)
				lower = current;
			else
				upper = current;

			if (upper - lower <= 1) {
				ret = upper;
				break;
			}
		}
		return ret;
	}

	private static void qsort(Vector v, Sorter sorter, int l, int r) {
		int i = l, j = r;

		if (r <= l)
			return;

		Object pivot = v.elementAt((l + r) / 2);

		while (i <= j) {
			while (i < r && sorter.compare(v.elementAt(i), pivot) < 0)
				++i;
			while (j > l && sorter.compare(v.elementAt(j), pivot) > 0)
				--j;
			if (i <= j) {
				Object tmp = v.elementAt(i);
				v.setElementAt(v.elementAt(j), i);
				v.setElementAt(tmp, j);
				i++;
				j--;
			}
		}
		if (l < j)
			qsort(v, sorter, l, j);
		if (i < r)
			qsort(v, sorter, i, r);
	}

	/**
	 * An empty Vector gives r = -1, and qsort returns on it at once.
	 */
	public static void sort(Vector v, Sorter sorter) {
		qsort(v, sorter, 0, v.size() - 1);
	}

	public static Vector toVector(Enumeration e) {
		Vector vector = new Vector();

		while (e.hasMoreElements())
			vector.addElement(e.nextElement());

		return vector;
	}
}
