package com.ellelia.util;

import java.util.Collection;
import java.util.Vector;

public class SortableVector extends Vector {
	public SortableVector() {}

	public SortableVector(int i, int j) { super(i, j); }

	public SortableVector(Collection c) { super( c ); }

	// Return either the index of the item
	// or the *current* index of where it should be
	// typically called either immediately prior to
	// an insertElementAt()
	// Obviously would only return the first one found...
	// so, only useful if you know that the 'key' is unique...
	private int find(Sorter sorter, Object element) {
		int l, r, m, k;

		l = -1;
		r = this.elementCount;
		if (r == 0) //empty, the first one...
			return 0;

		//we KNOW it's not empty, at this point...
		while (true) {
			m = (r + l) / 2;
			k = sorter.compare(element, this.elementData[m]);
			if (k == 0)
				return m;
			if (k > 0)
				l = m;
			else
				r = m;

			if (r - l <= 1)
				return r;
		}
	}

	/**
	 * Same search as the private find, for any Vector: an equal element's index or where element
	 * belongs, 0 when empty.
	 */
	public static int find(Vector vector, Sorter sorter, Object element) {
		int l, r, m, k;

		l = -1;
		r = vector.size();
		if (r == 0)
			return 0;
		while (true) {
			m = (r + l) / 2;
			k = sorter.compare(element, vector.elementAt(m));
			if (k == 0)
				return m;
			if (k > 0)
				l = m;
			else
				r = m;
			if (r - l <= 1)
				return r;
		}
	}

	// similar to find, but will return -1 if not found
	// and will only find a single instance, so it's only useful if you know
	// that it only appears once in the vector.
	public int indexOf(Sorter sorter, Object obj) {
		int l, r, m, k;
		Object el;

		l = -1;
		r = this.elementCount;
		if (r == 0)
			return -1;
		while (true) {
			m = (r + l) / 2;
			el = this.elementData[m];
			k = sorter.compare(obj, el);
			if (k == 0)
				return m;
			if (k > 0)
				l = m;
			else
				r = m;
			if (r - l <= 1)
				break;
		}
		return -1;
	}

	public int insert(Sorter sorter, Object element) {
		int result;

		result = this.find(sorter, element);
		// With duplicate keys the element goes before whichever equal element the search hits, not
		// necessarily after them all.
		this.insertElementAt(element, result);
		return result;
	}

	public static int insert(Vector vector, Sorter sorter, Object element) {
		int result;

		result = SortableVector.find(vector, sorter, element);
		vector.insertElementAt(element, result);
		return result;
	}

	// Inserts the element in the vector after the 'find' location.
	// vectors can only have unique keys for this; if a key is found, the item is
	// not added, and -1 is returned.
	public int insertUnique(Sorter sorter, Object element) {
		int l, r, m, k;

		l = -1;
		r = this.elementCount;
		if (r == 0) {
			this.insertElementAt(element, 0);
			return 0;
		}
		while (true) {
			m = (r + l) / 2;
			k = sorter.compare(element, this.elementData[m]);
			if (k == 0)
				return -1;
			if (k > 0)
				l = m;
			else
				r = m;
			// r is the first index comparing greater, so order is kept.
			if (r - l <= 1) {
				this.insertElementAt(element, r);
				return r;
			}
		}
	}

	/**
	 * Returns the matching element itself, or null when empty or absent; a stored null looks the
	 * same as absent.
	 */
	public static Object lookup(Vector vector, Sorter sorter, Object key) {
		int l, r, m, k;
		Object el;

		l = -1;
		r = vector.size();
		if (r == 0)
			return null;
		while (true) {
			m = (r + l) / 2;
			el = vector.elementAt(m);
			k = sorter.compare(key, el);
			if (k == 0)
				return el;
			if (k > 0)
				l = m;
			else
				r = m;
			if (r - l <= 1)
				break;
		}
		return null;
	}

	/**
	 * Partitions around the middle element; equal elements may land on either side, so the sort is
	 * not stable.
	 */
	private void qsort(Sorter sorter, int left, int right) {
		int i, j;
		Object pivot, tmp;

		i = left;
		j = right;
		if (right <= left)
			return;
		pivot = this.elementData[(left + right) / 2];
		while (i <= j) {
			while (i < right && sorter.compare(this.elementData[i], pivot) < 0)
				i++;
			while (j > left && sorter.compare(this.elementData[j], pivot) > 0)
				j--;
			if (i <= j) {
				tmp = this.elementData[i];
				this.elementData[i] = this.elementData[j];
				this.elementData[j] = tmp;
				i++;
				j--;
			}
		}
		if (left < j)
			this.qsort(sorter, left, j);
		if (i < right)
			this.qsort(sorter, i, right);
	}

	/**
	 * On an empty vector right is -1, so qsort returns at once.
	 */
	public void sort(Sorter sorter) {
		this.qsort(sorter, 0, this.elementCount - 1);
	}
}
