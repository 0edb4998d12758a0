/*
 * Size-bounded cache of Cacheable entries kept in one doubly linked list per priority, with the
 * newest entry at first[p] and the oldest at last[p]. add links an entry at the head and adds its
 * size, ping moves it back to the head, and remove unlinks it. Whenever the total passes maxBytes,
 * shrink evicts from the tails starting at priority 0 and clears each evicted entry, unless lock
 * has been called more times than unlock. Cacheable.setData and Cacheable.ping are the usual
 * callers.
 */
package com.ellelia.util;

public class Cache {
    /**
     * Limit for currBytes, measured in whatever units Cacheable.getSize returns.
     */
    protected int 										maxBytes;
    protected int 										currBytes;

    protected Cacheable[]							first;
    protected Cacheable[] 						last;
    protected int 										numPriorities;

    /**
     * Largest currBytes seen when eviction reached priority 1; the advisory message prints only
     * when this peak rises.
     */
    protected int 										highWaterMark;
    /**
     * Nesting count: shrink does nothing while it is above zero, and unlock or setLock run the
     * deferred shrink once it returns to zero.
     */
    protected int 										locked;

public Cache(int numPriorities, int maxBytes) {
    this.maxBytes = maxBytes;
    this.currBytes = 0;
    if (numPriorities < 1) {
          throw new RuntimeException("Bad numPriorities to Cache()");
    }
    this.numPriorities = numPriorities;
    first = new Cacheable[numPriorities];
    last = new Cacheable[numPriorities];
    for (int i = 0; i < numPriorities; i++) {
          first[i] = null;
          last[i] = null;
    }
    locked = 0;
    highWaterMark = 0;
}
public void add(Cacheable c) {
    int priority = c.getPriority();
    if ((priority < 0) || (priority >= numPriorities)) {
          throw new RuntimeException("Bad Cacheable priority: " + priority);
    }
    // New entries go to the head. If the list was empty, the entry also becomes its tail.
    if (first[priority] != null) {
          first[priority].prev = c;
    } else {
          last[priority] = c;
    }
    c.prev = null;
    c.next = first[priority];
    first[priority] = c;

    // The size is added before shrink runs, so the new entry can itself be evicted once everything
    // behind it in its own list and in lower priorities is gone.
    currBytes += c.getSize();
    if (currBytes > maxBytes){
          shrink();
    }
}
protected void dump(String prefix) {
    System.out.println(prefix);
    for (int i = 0; i < numPriorities; i++) {
          if (first[i] != null){
          	System.out.println("Level " + i);
		}
          for (Cacheable e = first[i]; e != null; e = e.next) {
          	System.out.println("    " + e + "    " + e.getSize());
		}
    }
}
public void flush() {
    // A limit of 0 makes shrink empty every list, and the old limit is restored afterward. While
    // the cache is locked, shrink returns at once and nothing is flushed.
    int saveMax = maxBytes;
    maxBytes = 0;
    shrink();
    maxBytes = saveMax;
}
public int getMaxBytes() {
    return maxBytes;
}
public void lock() {
    locked++;
}
public void ping(Cacheable c) {
    // An entry with no prev is already the head, or is in no list, so nothing moves.
    if (c.prev == null) {
          return;
    }
    int priority = c.getPriority();
    // Assumes c is linked in the list for its current priority; getPriority is read on every call,
    // so it must not change while c is cached.
    c.prev.next = c.next;
    if (c.next != null) {
          c.next.prev = c.prev;
    } else {
          last[priority] = c.prev;
    }
    c.prev = null;
    c.next = first[priority];
    first[priority].prev = c;
    first[priority] = c;
}
public void remove(Cacheable c) {
    // The size is subtracted before unlinking, and the clamp keeps currBytes from going below
    // zero.
    currBytes -= c.getSize();
    if (currBytes < 0){
          currBytes = 0;
	}
    if (c.prev != null) {
          c.prev.next = c.next;
    } else {
          // Removing the head moves the list head to its successor. c keeps its own prev and next
          // values.
          first[c.getPriority()] = c.next;
    }
    if (c.next != null) {
          c.next.prev = c.prev;
    } else {
          last[c.getPriority()] = c.prev;
    }
}
public void setLock(int lockLevel) {
    // Sets the nesting count directly; setting it to 0 runs any pending shrink.
    locked = lockLevel;
    if (locked == 0 && currBytes > maxBytes) {
          shrink();
    }
}
public void setMaxBytes(int newMax) {
    maxBytes = newMax;
    if (currBytes > maxBytes) {
          shrink();
    }
}
protected void shrink() {
    if (locked > 0) {
          return;
    }
    // Lists are drained from priority 0 upward, each from its tail, which is the entry least
    // recently added or pinged, until currBytes fits within maxBytes.
    for (int i = 0; i < numPriorities && currBytes > maxBytes; i++) {
          // Prints a suggested size only when eviction has to reach priority 1 at a peak higher
          // than before.
          if (i == 1 && currBytes > highWaterMark) {
              highWaterMark = currBytes;
              System.out.println("Recommend increasing cache to " + currBytes);
          }
          while (currBytes > maxBytes && first[i] != null) {
              // The evicted entry's data is cleared, but its prev and next are not reset; the new
              // tail's next is cut instead.
              currBytes -= last[i].getSize();
              last[i].clear();
              if (first[i] == last[i]) {
              	first[i] = null;
              	last[i] = null;
              } else {
              	last[i] = last[i].prev;
              	last[i].next = null;
              }
          }
    }
}
public void unlock() {
    // Extra unlock calls are ignored, so the count never goes below zero.
    if (locked <= 0){
          return;
	}
    locked--;
    if (locked == 0 && currBytes > maxBytes) {
          shrink();
    }
}
/**
 * Walks each list from its head, checking prev links and that the walk ends at last, and prints
 * each mismatch to standard error. It changes nothing.
 */
public void validate() {
		Cacheable e, f;

    for (int i = 0; i < numPriorities; i++) {
   	    if (first[i] != null) {
       	   if (last[i] == null){
             System.err.println("Cache Validation Error: first[" + i + "] is not null, but last is");
					}
           f = null;
           int j = 0;
           for (e = first[i]; e.next != null; e = e.next) {
               j++;
               if (e.prev != f){
                 System.err.println("Cache Validation Error: first[" + i + "/" + j + "].prev is not correct");
						}
               f = e;
           }
           if (e.prev != f){
             System.err.println("Cache Validation Error: first[" + i + "/" + (j + 1) + "].prev is not correct");
           }
           if (e != last[i]){
             System.err.println("Cache Validation Error: last[" + i + "/" + j + "] is not correct");
					}
      } else if (last[i] != null){
        System.err.println("Cache Validation Error: last[" + i + "] is not null, but first is");
			}
    }
}
}
