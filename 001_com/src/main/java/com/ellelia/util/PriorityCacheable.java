/*
 * Cacheable entry that carries an integer priority, defaulting to 0.
 */
package com.ellelia.util;

public class PriorityCacheable extends Cacheable {

  protected int priority;


  public PriorityCacheable(Cache cache) {
    super(cache);
    priority = 0;
  }


  public PriorityCacheable(Cache cache, int priority) {
    super(cache);
    this.priority = priority;
  }


  public int getPriority() {
    return priority;
  }


  public void setPriority(int priority) {
    // While data is held, the entry is removed before the change and re-added after it; an
    // unchanged value skips both steps.
    if (priority != this.priority) {
      if (data!=null) {
        cache.remove(this);
      }
      this.priority = priority;
      if (data!=null) {
        cache.add(this);
      }
    }
  }
}
