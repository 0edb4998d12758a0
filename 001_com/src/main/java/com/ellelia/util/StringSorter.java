/*
 * Orders objects by comparing their toString() results, so null elements cannot be compared.
 */
package com.ellelia.util;

/**
 * StringSorter is a Sorter that compares elements by the
 * lexicographical ordering of their toString() values.
 */
public class StringSorter implements Sorter
{
  public int compare(Object obj1, Object obj2)
  {
    String str1 = obj1.toString();
    String str2 = obj2.toString();
    return str1.compareTo(str2);
  }
}
