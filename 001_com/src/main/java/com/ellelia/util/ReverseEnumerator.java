/*
 * Enumerates a Vector from its last element down to index 0. The start index is fixed at
 * construction, so an empty Vector yields nothing.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Vector;

public class ReverseEnumerator implements Enumeration {

  protected Vector v;
  protected int idx;


  public ReverseEnumerator(Vector v) {
    this.v = v;
    idx = this.v.size()-1;
  }


  public boolean hasMoreElements() {
    return idx >= 0;
  }


  public Object nextElement() throws ArrayIndexOutOfBoundsException {
    return v.elementAt(idx--);
  }
}
