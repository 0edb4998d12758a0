/*
 * Keeps a Vector in the order defined by a caller-supplied Sorter and searches it by bisection.
 * The insert methods and insertUnique expect the vector to be sorted already by that same Sorter.
 * sort produces that order with an in-place quicksort over the backing array. The static variants
 * run the same search and insertion on any Vector through its public accessors, and lookup returns
 * the stored element rather than its index.
 */
package com.ellelia.util;

import java.util.Vector;

/**
 * A {@link Vector} that can be kept sorted.
 */
public class SortableVector
  extends Vector
{
  public SortableVector()
  {
  }

  public SortableVector(int capacity, int sizeIncrement)
  {
    super(capacity, sizeIncrement);
  }

  /**
   * Returns index of the element.
   * Note that if the element is not found,
   * this function will return the index that it
   * <strong>would</strong> be located at.
   *
   * @param sorter the sorting method + sorter should be same as what was used to build the vector
   * @param o the element to be found in the sorted vector
   */
  private int find(Sorter sorter, Object o)
  {
    // lbound and ubound are exclusive bounds: every element at or below lbound compares less than
    // o, and every element at or above ubound compares greater. The loop ends when no index lies
    // between them. Example with [10, 20, 30] and o = 25: i = 1 raises lbound to 1, then i = 2
    // lowers ubound to 2, so 2 is returned.
    int lbound = -1, ubound = elementCount;
    int i;

    if (ubound == 0) return 0;

    do {
      i = (ubound + lbound) / 2;
      int cmpr = sorter.compare(o, elementData[i]);
      // With duplicates this returns whichever equal element the bisection lands on, not
      // necessarily the first one.
      if (cmpr == 0) return i;
      if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    return ubound;
  }

  /**
   * Static version of find(): returns the index of an element equal to
   * <code>o</code> if there is one, otherwise the index where
   * <code>o</code> would have to be inserted to keep the vector sorted.
   *
   * @param vector is the sorted vector to search.
   */
  public static int find(Vector vector, Sorter sorter, Object o)
  {
    // get max
    int lbound = -1, ubound = vector.size();
    int i;

    if (ubound == 0) return 0;

    do {
      i = (ubound + lbound) / 2;
      int cmpr = sorter.compare(o, vector.elementAt(i));
      if (cmpr == 0) return i;
      if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    return ubound;
  }

  /**
   * This runs a check whether the object is found in the sorted list.
   * If found OK, then return its location. If not, then return -1.
   */
  public int indexOf(Sorter sorter, Object o)
  {
    int lbound = -1, ubound = elementCount;
    int i;

    if (ubound == 0) return -1;

    do {
      i = (ubound + lbound) / 2;
      int cmpr = sorter.compare(o, elementData[i]);
      if (cmpr == 0) return i;
      if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    // Unlike find, a miss gives -1 instead of the insertion point.
    return -1;
  }

  /**
   * Insert an object o into the vector.
   *
   * @param sorter is the specific sorting method for the vector
   * @param o is object to be added to the vector
   */
  public int insert(Sorter sorter, Object o)
  {
    int i = find(sorter, o);
    // An equal element already at i is shifted one place right, so the new object goes in front of
    // it.
    insertElementAt(o, i);
    return i;
  }

  /**
   * Insert an object o into the vector.
   *
   * @param vector is the sorted vector to insert into.
   * @param sorter is the specific sorting method for the vector
   * @param o is object to be added to the vector
   */
  public static int insert(Vector vector, Sorter sorter, Object o)
  {
    int i = find(vector, sorter, o);
    vector.insertElementAt(o, i);
    return i;
  }

  /**
   * Insert an object <B>only if</B> it obj is not already in the sorted vector
   */
  public void insertUnique(Sorter sorter, Object o)
  {
    int lbound = -1, ubound = elementCount;
    int i;

    if (ubound == 0) {
      insertElementAt(o, 0);
      return;
    }

    do {
      i = (ubound + lbound) / 2;
      int cmpr = sorter.compare(o, elementData[i]);
      // An element comparing equal is already present, so the vector is left unchanged.
      if (cmpr == 0)
        return;

      else if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    insertElementAt(o, ubound);
    return;
  }

  /**
   * Search is like binary find:
   *
   * @param vector is the sorted vector to search.
   * @param sorter is the sorting method used for the vector
   * @param o is the object you're looking for
   * @return the object or <CODE>null</CODE>
   */
  public static Object lookup(Vector vector, Sorter sorter, Object o)
  {
    // get max
    int lbound = -1, ubound = vector.size();
    int i;

    if (ubound == 0) return null;

    do {
      i = (ubound + lbound) / 2;
      Object e = vector.elementAt(i);
      int cmpr = sorter.compare(o, e);
      if (cmpr == 0) return e;
      if (cmpr > 0)
        lbound = i;
      else
        ubound = i;
    }
    while (ubound - lbound > 1);

    return null;
  }

  /**
   * Quicksort over elementData from lower to upper, both inclusive, using the middle element as
   * pivot. Partitioning ends with j below i, and the ranges lower..j and i..upper are then sorted
   * recursively.
   */
  private void qsort(Sorter sorter, int lower, int upper)
  {
    int i = lower, j = upper;
    if (upper > lower)
    {
      // - take the middle element as pivot
      Object pivot = elementData[(lower + upper) / 2];

      // - partition the subarray in two pieces
      //   based on less than or greater than pivot
      while (i <= j)
      {
        while (i < upper &&
               sorter.compare(elementData[i], pivot) < 0)
          i++;
        while (j > lower &&
               sorter.compare(elementData[j], pivot) > 0)
          j--;

        // Elements equal to the pivot are swapped as well, which keeps both scans moving past
        // them.
        if (i <= j)
        {
          // - swap elements
          Object tmp = elementData[i];
          elementData[i] = elementData[j];
          elementData[j] = tmp;
          i++;
          j--;
        }
      }

      // - sort the two subarrays
      if (lower < j)
        qsort(sorter, lower, j);
      if (i < upper)
        qsort(sorter, i, upper);
    }
  }

  /**
   * Sorts the vector in place using the given sorter.
   */
  public void sort(Sorter sorter)
  {
    // On an empty vector upper is -1, so qsort does nothing.
    qsort(sorter, 0, elementCount - 1);
  }
}
