/*
 * Swing list model that sorts its elements with a Sorter or inserts one at its binary-searched
 * position.
 */
package com.ellelia.util;

import javax.swing.DefaultListModel;

public class SortableDefaultListModel extends DefaultListModel {
  private Sorter sorter;

	/**
	 * Binary search keeping elements up to l smaller and from r on larger; returns an equal match
	 * or the insertion point r. For 10,20,30 and 25: m=1 sets l=1, m=2 sets r=2, so it returns 2.
	 */
	private int find( Sorter sorter, Object element ) {
		int l, r, m, k;

		l = -1;
		r = this.size();
		if (r == 0)
			return 0;
		while (true) {
			m = (r + l) / 2;
			k = sorter.compare(element, this.elementAt(m));
			if (k == 0) {
				return m;
			}
			if (k > 0)
				l = m;
			else
				r = m;
			if (r - l <= 1)
				return r;
		}
	}

	public int insert( Sorter sorter, Object element ) {
		int result;

		result = this.find(sorter, element);
		this.insertElementAt(element, result);
		return result;
	}

	private void qsort(int left, int right) {
		int i, j;
		Object pivot, tmp;

		i = left;
		j = right;
		if (right <= left)
			return;
		pivot = this.elementAt((left + right) / 2);
		while (i <= j) {
			while (i < right && sorter.compare(this.elementAt(i), pivot) < 0)
				i++;
			while (j > left && sorter.compare(this.elementAt(j), pivot) > 0)
				j--;
			if (i <= j) {
				tmp = this.elementAt(i);
				this.setElementAt(this.elementAt(j), i);
				this.setElementAt(tmp, j);
				i++;
				j--;
			}
		}
		if (left < j)
			this.qsort(left, j);
		if (i < right)
			this.qsort(i, right);
	}

	public void sort(Sorter sorter) {
    // qsort reads this field, which is cleared afterwards; an empty model calls qsort(0,-1), which
    // returns at once.
    this.sorter = sorter;
    this.qsort(0, this.size() - 1);
    this.sorter = null;
	}
}
