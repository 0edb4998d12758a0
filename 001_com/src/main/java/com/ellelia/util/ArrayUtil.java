/*
 * Binary search over a sorted int array, or over an object array ordered by a Sorter, returning
 * the index of a match or -1. Both versions keep floor and ceiling as exclusive bounds and probe
 * halfway between them.
 */
package com.ellelia.util;

/**
 * Utility methods for arrays.
 */
public class ArrayUtil {
	
	/**
	 * Use binary search to find the specified integer, <code>theInt</code> in <code>theArray</code>.
	 * This method assumes that the array is already sorted.
	 * 
	 * @return the index in the <code>theArray</code> array of the value <code>theInt</code>,
	 *         or -1 if it doesn't exist.
	 */
	public static int find(int[] theArray, int theInt) {
		
		int ceiling = theArray.length; // All values are below ceiling.
		int floor = -1;                // All values are above floor.
		int p;                         // Probe position.
		int val;
		
		if (ceiling == 0)
			return -1;
		
		do {
			// The probe always lies strictly between floor and ceiling while the gap is larger
			// than 1. For length 4, floor is -1 and ceiling is 4, so the first probe is 1.
			p = (ceiling + floor) / 2;
			val = (theInt - theArray[p]);
			if (val == 0)
				return p;
			// A positive difference means the target lies above the probe, so floor moves up;
			// otherwise ceiling moves down. The loop ends when no index remains between them, and
			// with duplicate values any matching index may be returned.
			if (val > 0)
				floor = p;
			else
				ceiling = p;
		} while ((ceiling - floor) > 1);
		
		return -1;
	}

	
	/**
	 * Use binary search to find the specified object, <code>theObject</code> in <code>theArray</code>.
	 * 
	 * @param theArray an array of objects which are sorted in ascending order
	 * @param sorter a strategy object which can compare two objects in <code>theArray</code> and return
	 * a negative or positive value for whether the first object is less than or greater than the second object.
	 * @param theObject the object to find 
	 * @return the index in the <code>theArray</code> array of the value <code>theObject</code>,
	 *         or -1 if it doesn't exist.
	 */
	public static int find(Object[] theArray, Sorter sorter, Object theObject) {
		
		int ceiling = theArray.length; // All values are below ceiling.
		int floor = -1;                // All values are above floor.
		int p;                         // Probe position.
		int val;
		
		if (ceiling == 0)
			return -1;
		
		do {
			p = (ceiling + floor) / 2;
			// The target is passed first, so a positive result moves the search upward; the Sorter
			// must order the array the same way.
			val = sorter.compare(theObject, theArray[p]);
			if (val == 0) {
				return p;
			}
			if (val > 0)
				floor = p;
			else
				ceiling = p;
		} while ((ceiling - floor) > 1);
		
		return -1;
	}
}
