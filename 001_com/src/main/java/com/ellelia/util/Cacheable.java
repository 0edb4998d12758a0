/*
 * Entry whose data is tracked by a Cache. setData with non-null data adds the entry, replacing the
 * data removes it first, and ping marks it as recently used. Subclasses override getPriority and
 * getSize to choose the list and the weight; the defaults are priority 0 and size 1.
 */
package com.ellelia.util;

public class Cacheable {
    protected Cache 															cache;
    protected Object 															data;
    // All changes to prev and next must be made by cache methods
    Cacheable 																		prev; 
    /**
     * Links within the owning Cache's list for this entry's priority; both are null when the entry
     * is the only one or is not cached.
     */
    Cacheable 																		next; 
protected Cacheable(Cache cache) {
    this.cache = cache;
    prev = null;
	 next = null;
    data = null;
}
/**
 * Only drops the data and leaves the entry linked; Cache.shrink calls this on entries it evicts.
 */
public void clear() {
    data = null;
}
protected void finalize() throws Throwable {
    clear();
    super.finalize();
}
/**
 * @return 0
 */
public int getPriority() {
    return 0;
}
/**
 * @return 1
 */
public int getSize() {
    return 1;
}
public void ping() {
    // An entry without data is not in the cache, so it is not pinged.
    if (data != null){
          cache.ping(this);
	}
}
public void setData(Object obj) {
    // An entry that already holds data is removed before the new data is set, so it is never added
    // twice; setData(null) only removes it.
    if (data != null){
          cache.remove(this);
	}
    data = obj;
    if (data != null){
        cache.add(this);
	}
}
public String toString() {
    if (data != null){
  		return data.toString();
	 }
    return "<EmptyCacheable>";
}
}
