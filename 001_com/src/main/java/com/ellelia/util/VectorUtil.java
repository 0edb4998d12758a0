/*
 * Copies elements between Vector and DefaultListModel in all four combinations, finds insertion
 * points in a sorted list model, and quicksorts a Vector in place with a Sorter. The copy helpers
 * append in enumeration order and treat a null source as empty. getInsertLocation and sort both
 * assume the data is ordered by the same Sorter.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * This class implements static helper functions for
 * the <code>Vector</code> and <code>ListModel</code>
 * Java classes.
 */

public class VectorUtil {

/**
 * helper function. Adds elements from a vector to another vector.
 */
  public static void add (Vector vIn, Vector vOut) {
    // A null source adds nothing. The destination keeps its existing elements and gains the
    // source's elements at the end.
    if (vIn != null) {
      for (Enumeration e = vIn.elements(); e.hasMoreElements();) {
        vOut.addElement(e.nextElement());
      }
    }
  }

/**
 * helper function. Adds elements from a vector to a list model.
 */
  public static void add (Vector vIn, DefaultListModel vOut) {
    if (vIn != null) {
      for (Enumeration e = vIn.elements(); e.hasMoreElements();) {
        vOut.addElement(e.nextElement());
      }
    }
  }

/**
 * helper function. Adds elements from a list model to a vector.
 */
  public static void add (DefaultListModel vIn, Vector vOut) {
    if (vIn != null) {
      for (Enumeration e = vIn.elements(); e.hasMoreElements();) {
        vOut.addElement(e.nextElement());
      }
    }
  }

/**
 * helper function. Adds elements from a list model to another list model.
 */
  public static void add (DefaultListModel vIn, DefaultListModel vOut) {
    if (vIn != null) {
      for (Enumeration e = vIn.elements(); e.hasMoreElements();) {
        vOut.addElement(e.nextElement());
      }
    }
  }

  /**
   * Returns the index where o would be inserted in the sorted model,
   * or -1 if an equal element is already there.
   */
  public static int getInsertLocation(DefaultListModel vector, Sorter sorter, Object o)
  {
    // Bisection with exclusive bounds as in SortableVector, but an equal element yields -1 so
    // callers can skip duplicates, and an empty model gives 0. Example: [10, 30] with 20 first
    // raises lbound to 0, then lowers ubound to 1, so 1 is returned.
    int lbound = -1, ubound = vector.size();
    int i;

    if (ubound == 0)
      return 0;
    int cmpr;
    do {
      i = (ubound + lbound) / 2;
      Object obj = vector.elementAt(i);
      cmpr = sorter.compare(o, obj);
      if (cmpr == 0)
        return -1;
      if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    return ubound;
  }

  private static void qsort(Vector vector, Sorter sorter, int lower, 
                                int upper)
  {
    // Same middle-pivot quicksort as SortableVector's, but it goes through elementAt and
    // setElementAt so it works on any Vector. Both bounds are inclusive.
    int i = lower, j = upper;
    if (upper > lower) {
      // - take the middle element as pivot
      Object pivot = vector.elementAt((lower + upper) / 2);

      // - partition the subarray in two pieces
      //   based on less than or greater than pivot
      while (i <= j) {
        while (i < upper && sorter.compare( vector.elementAt(i), pivot) < 0) 
          i++;
          
        while (j > lower && sorter.compare( vector.elementAt(j), pivot) > 0) 
          j--;

        if (i <= j) {
          // - swap elements
          Object tmp = vector.elementAt(i);
          vector.setElementAt(vector.elementAt(j), i);
          vector.setElementAt(tmp, j);
          i++;
          j--;
        }
      }

      // - sort the two subarrays
      if (lower < j) qsort(vector, sorter, lower, j);
      if (i < upper) qsort(vector, sorter, i, upper);
    }
  }

  public static void sort(Vector vector, Sorter sorter)
  {
   // An empty vector gives upper -1, so nothing is sorted.
   qsort(vector, sorter, 0, vector.size() - 1);
  }

}
