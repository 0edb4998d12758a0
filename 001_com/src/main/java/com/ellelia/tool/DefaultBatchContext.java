/*
 * Batch context holding only the recursion flag; getBatchData returns null while hash stays null,
 * as the constructor leaves it.
 */
package com.ellelia.tool;

import java.util.Hashtable;

public class DefaultBatchContext implements BatchContext {

  protected boolean recursive;
  protected Hashtable hash;

  protected DefaultBatchContext(boolean recursive) {
    this.recursive = recursive;
    hash = null;
  }
  public Object getBatchData(String keyword) {
    return (hash != null) ? hash.get(keyword) : null;
  }
  public boolean isRecursive() {
    return recursive;
  }
}
