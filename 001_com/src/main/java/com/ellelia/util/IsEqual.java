package com.ellelia.util;

/**
 An {@link Object} that may or may not be equal to other objects.
 */

public interface IsEqual {

  /**
   Returns <code>true</code> if this object is equal to the "other" one.
   */

  boolean isEqual(Object other);
}
