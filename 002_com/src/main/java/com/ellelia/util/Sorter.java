/*
 * Comparison callback: negative, zero or positive as o1 orders before, equal to, or after o2.
 */
package com.ellelia.util;

public interface Sorter {
	int compare(Object o1, Object o2);
}
