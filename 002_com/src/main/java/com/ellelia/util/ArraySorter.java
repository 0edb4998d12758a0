package com.ellelia.util;

/**
 * This class sorts arrays of objects using a quick sort
 * algorithm with the <code>Sorter</code> interface.
 *
 */
public class ArraySorter {
	private Sorter sorter;
	/**
	 * Set only for the length of a sort call and cleared afterwards, so the caller's array is not
	 * kept.
	 */
	Object[] data;
/**
 * Constructor.
 * @param Sorter theSorter - a <code>Sorter</code> object to be used for sorting
 */
public ArraySorter(Sorter theSorter){
	sorter = theSorter;
}
/**
 * Obtain the sorter.
 * @return Sorter - a <code>Sorter</code> object to be used for sorting
 */
public Sorter getSorter(){
	return sorter;
}
/**
 * Quick sort of the range between the two indices, inclusive.
 * @param int l - the lowest index
 * @param int r - the highest index
 */
protected void qsort(int l, int r){
	int i = l;
	int j = r;
	
	if (r <= l){
		return;
	}
	// The pivot is the middle element. Both scans stop at the range bounds, so they cannot run
	// outside [l, r].
	Object pivot = data[(l + r) / 2];
	do {
		while (i < r && sorter.compare(data[i], pivot) < 0) i++;
		while (j > l && sorter.compare(data[j], pivot) > 0) j--;
		// Elements equal to the pivot are swapped too, which keeps both scans moving through runs
		// of equal values.
		if (i <= j){
			Object swap = data[i];
			data[i] = data[j];
			data[j] = swap;
			i++;
			j--;
		}
	} while (i <= j);
	
	if (l < j){
		qsort(l, j);
	}
	if (i < r){
		qsort(i, r);
	}
}
/**
 * Set the sorter to be used to sort this data.
 * @param Sorter sorterIn - the sorter used to sort array members
 */
public void setSorter(Sorter sorterIn){
	sorter = sorterIn;
}
/**
 * Sort the entire data set.
 * @param Object[] dataIn - data
 */
public void sort(Object[] dataIn){
	sort(dataIn, dataIn.length);
}
/**
 * Sort the partial data set.
 * @param Object[] dataIn - data
 * @param int sz - the number of elements
 */
public void sort(Object[] dataIn, int sz){
	data = dataIn;
	// Only the first sz elements are sorted. An sz of zero or one leaves the array untouched.
	qsort(0, sz - 1);
	data = null;
}
}
