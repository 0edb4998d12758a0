package com.ellelia.cache;

/**
 * One range of a Heap: its offset, its reserved size and its requested r_size. It is linked to its
 * neighbours by address and carries red-black tree links that matter only while it is free.
 */
public class HeapFragment implements CacheID {
    long		offset;
    int			size;
    int			r_size;
    HeapFragment	next;

    // The following fields are used only by the Heap class.

    HeapFragment	prev;
    HeapFragment	left;
    HeapFragment	right;
    HeapFragment	parent;
    boolean		red;
    /**
     * Upper bound on the sizes in this node's left subtree, used to cut the best-fit search short.
     */
    int			max;

    public long getOffset() { return offset; }
    /**
     * Reports the requested length rather than the reserved size, so a cache reads back exactly
     * what was asked for; it is 0 once the fragment is freed.
     */
    public int	getSize() { return r_size; }
    boolean	inUse() { return r_size > 0; }
}
