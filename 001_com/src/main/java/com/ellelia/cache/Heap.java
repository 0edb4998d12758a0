/*
 * Hands out offset ranges in a linear address space without owning any storage. Every fragment
 * sits in a doubly linked list ordered by offset, running from the empty sentinel start to end.
 * Free fragments are also nodes of a red-black tree keyed by size, rooted at freelist, with NIL as
 * the shared leaf. allocate takes a best fit from the tree or appends at the tail, then splits off
 * any large remainder. free merges a fragment with free neighbours that are next to it and puts
 * the result back in the tree. A fragment's r_size is the requested length; 0 marks it free.
 */
package com.ellelia.cache;

import com.ellelia.app.App;

/// @doc Heap <p>
/// Allocator of offsets and sizes within a linear store; free
/// fragments are kept in a red-black tree ordered by size.
///

final public class Heap {

    /**
     * Tree root: null before the first insert, and NIL once the tree has been emptied;
     * insert_btree_node accepts both as empty.
     */
    private       HeapFragment freelist;
    /**
     * Sentinel at offset 0 with size 0; it is never in use and is never merged, and real fragments
     * begin at start.next.
     */
    private       HeapFragment start;
    /**
     * Last fragment by offset; new space begins at end.offset + end.size.
     */
    private       HeapFragment end;

    /**
     * A remainder is split off only when it exceeds this; a leftover of 4 or less stays inside the
     * allocated fragment, so its size exceeds its r_size.
     */
    private static final int MINSIZE = 4;
    /**
     * Caps how many descents toward a smaller node the best-fit search accepts, limiting search
     * depth.
     */
    private static final int MALLOC_FIT = 100;

    /**
     * One sentinel shared by all heaps; its red field stays false, so leaves count as black.
     */
    private static HeapFragment NIL = new HeapFragment();


    /// @doc Heap <p>
    /// Allocate a fragment of the given size, reusing a free one if possible.
    ///
    public HeapFragment allocate( int r_size) {

        // A zero request becomes 1 so the fragment counts as in use, because inUse requires r_size
        // > 0.
        if (r_size == 0) ++r_size;
        int size = r_size;

	HeapFragment newnode = get_best_fit(freelist, size, MALLOC_FIT);
	// No free fit: append at the tail. Example: if end is at offset 100 with size 20, the new
	// fragment starts at 120.
	if (newnode == null) {
	    newnode = new HeapFragment();

	    newnode.offset = end.offset + end.size;    // tail queue
	    newnode.size   = size;
	    newnode.prev = end;
	    newnode.next = null;
            end.next     = newnode;
	    end          = newnode;
        }
	// r_size must be set before malloc_split, which keeps exactly r_size and splits off the rest.
	newnode.r_size = r_size;
	malloc_split(newnode);
	return newnode;
    }

    /// @doc Heap <p>
    /// Print debugging information.
    ///
    public void debug() {
	System.out.println("Heap");
	for (HeapFragment ptr = start.next; ptr != null; ptr = ptr.next) {
	    System.out.println("    " + ptr.offset + ": " + ptr.size +
		(ptr.inUse() ? " USED" : ""));
	}
    }

    /// @doc Heap <p>
    /// Release a fragment, merge it with free neighbours and put it
    /// on the free list for re-use.
    ///
    public void free(HeapFragment node) {
	// Marking the fragment free first lets join treat it as mergeable.
	node.r_size = 0;
	HeapFragment node_prev = node.prev;
	// Absorbs a free following neighbour, removing that neighbour from the tree.
	join(node, node.next, true);
	if (node.prev != null) {
	    join(node.prev, node, false);
	    // If node was merged into its predecessor, node_prev is already in the tree under its old
	    // size, so it is removed and reinserted with the new one. Example: A(0,10 free), B(10,20
	    // used), C(30,5 free); freeing B gives B size 25, then A size 35, which is reinserted.
	    if (node_prev.next != node) {
		remove_btree_node(node.prev);
		node = node_prev;
	    }
	}
	insert_btree_node(node);
    }

    HeapFragment getFragment(long offset) {
	// Linear scan of the address list; an unknown offset throws.
	for (HeapFragment h = start.next; h != null; h = h.next)
	    if (offset == h.offset)
		return h;
	throw new IllegalArgumentException("Heap.getFragment"); // firewall
    }

    private HeapFragment get_best_fit(HeapFragment x, int size, int maxb) {
	if (x == null) return null;
	    HeapFragment z = rb_search(x, size, maxb);
	    if (z == null) return z;
	    // The fit is removed from the tree so it cannot be handed out twice.
	    remove_btree_node(z);
	    return z;
    }

    private void insert_btree_node(HeapFragment node) {
	// In an empty tree the node becomes a black root with NIL children.
	if (freelist == null || freelist == NIL) {
	    freelist = node;
	    freelist.parent = NIL;
	    freelist.left   = NIL;
	    freelist.right  = NIL;
	    freelist.red    = false;
	    freelist.max    = 0;
	} else {
	    rb_insert(freelist, node.size, node);
	}
    }

    private void join(
	HeapFragment j1,
	HeapFragment j2,
	boolean remove_from_tree)
    {
	// The start sentinel is never merged with anything.
	if (j1 == start) {
	    // nothing to do here ...
	} else if (j2 == start) {
	    App.firewall("join");
	} else if ((j1 != null) && (j2 != null)) {
	    if (!j1.inUse() && !j2.inUse()) {
		if ((j1.offset + j1.size == j2.offset) ||
		    (j2.offset + j2.size == j1.offset)
		) {
		    // Relinking sets j1.next to j2.next, so callers pass j2 as j1's successor; j1 survives
		    // and takes over as end when j2 was end.
		    if (end == j2)
		        end = j1;
                    // false is passed when j2 is the fragment being freed, which is not in the
                    // tree.
                    if (remove_from_tree) {
		        remove_btree_node(j2);
                    }
		    j1.next        = j2.next;
		    j1.size       += j2.size;
		    if (j1.next != null)
			j1.next.prev = j1;
		}
	    }
	}
    }

    private void malloc_split(HeapFragment node) {
	int newsize = node.r_size;
	// Example: a reused free fragment of size 100 with a request of 30 leaves a remainder of 70 at
	// offset + 30; a fresh tail fragment has a remainder of 0, so it is not split.
	int fragsize = node.size - newsize;

	if (fragsize > MINSIZE) {
	    HeapFragment frag           = new HeapFragment();
		     frag.offset        = node.offset + node.r_size;
		     frag.prev          = node;
		     frag.next          = node.next;
		     frag.size          = fragsize;
		     frag.r_size        = 0;
	    // A null parent tells rb_delete the node is not in the tree.
	    frag.parent				= null; // not in the free tree yet

	    if (frag.next != null) {
		// Merges the remainder with a free fragment that follows it before it enters the tree.
		join(frag, frag.next, true);
		if (frag.next != null)
		    frag.next.prev = frag;
	    }
	    node.next 	= frag;
	    node.size 	= newsize;

		insert_btree_node(frag);

	    if (end == node)
		end = frag;
	}
    }

    public int numAllocated() {
	int memCount = 0;
	for (HeapFragment ptr = start.next; ptr != null; ptr = ptr.next) {
	    if (ptr.inUse())
		++memCount;
	}
	return memCount;
    }

    public Heap() {
	start = new HeapFragment();
	start.offset = 0;
	start.size = 0;
	end = start;
	freelist = null;
    }

    // These declarations are used for the red-black balanced tree stuff...
    private int rb__delete_fixup(HeapFragment T, HeapFragment x) {

	HeapFragment w;

	// Standard red-black delete fixup: x carries an extra black up the tree until it reaches a red
	// node or the root.
	while (x != freelist && !x.red) {
	    if (x.parent.left == x) {
		w = x.parent.right;
		if (w.red) {
		    w.red = false;
		    x.parent.red = true;
		    if (rb__left_rotate(T, x.parent) < 0)
			return -1;
			w = x.parent.right;
		}
		if (!w.left.red && !w.right.red) {
		    w.red = true;
		    x = x.parent;
		} else {
		    if (!w.right.red) {
			w.left.red = false;
			w.red = true;
			if (rb__right_rotate(T, w) < 0)
			    return -1;
			w = x.parent.right;
		    }
		    if (x.parent.red) {
			w.red = true;
		    } else {
			w.red = false;
		    }
		    x.parent.red = false;
		    w.right.red = false;
		    if (rb__left_rotate(T, x.parent) < 0)
			return -1;
		    x = freelist;
		}
	    } else {
		w = x.parent.left;
		if (w.red) {
		    w.red = false;
		    x.parent.red = true;
		    if (rb__right_rotate(T, x.parent) < 0)
			return -1;
			w = x.parent.left;
		}
		if (!w.right.red && !w.left.red) {
		    w.red = true;
		    x = x.parent;
		} else {
		    if (!w.left.red) {
			w.right.red = false;
			w.red = true;
			if (rb__left_rotate(T, w) < 0)
			    return -1;
			w = x.parent.left;
		    }
		    if (x.parent.red) {
			w.red = true;
		    } else {
			w.red = false;
		    }
		    x.parent.red = false;
		    w.left.red = false;
		    if (rb__right_rotate(T, x.parent) < 0)
			return -1;
		    x = freelist;
		}
	    }
	}
	x.red = false;
	return 0;
    }

    /**
     * Descends by size, with equal sizes going right. On each step to the left, x.max is raised to
     * the new size, so max bounds the sizes in that node's left subtree. The key node itself is
     * linked in red as the new leaf.
     */
    private HeapFragment rb__find_or_create_slot(HeapFragment T, HeapFragment key) {

	HeapFragment x, y, z;
	int r;

	y = NIL;
	x = freelist;
	r = -1;

	while (x != NIL) {
	    y = x;
	    r = key.size - x.size;
	    if (r < 0) {
		if (x.max < key.size)
		    x.max = key.size;
		x = x.left;
	    } else {
		x = x.right;
	    }
	}

	z        = key;
	z.parent = y;
	z.left   = NIL;
	z.right  = NIL;
	z.red    = true;
	z.max    = 0;

	if (z.parent != NIL) {
	    if (r < 0)
		z.parent.left  = z;
	    else
		z.parent.right = z;
	}

	// In an empty tree the new node becomes the root.
	if (freelist == NIL && z != NIL)
	    freelist = z;
	return z;
    }

    /**
     * Best fit: a node larger than the key is kept as a candidate and the search continues left
     * only while x.max says the left subtree may hold a fit and fewer than max_fit steps have been
     * taken. An exact size stops at once. Smaller nodes send the search right, and reaching NIL
     * means no fit.
     */
    private HeapFragment rb__find_slot(HeapFragment T, int key, int max_fit) {

	HeapFragment x = freelist;
	int          r;
	int          accepted = 0;

	while (x != NIL) {
	    r = key - x.size;
	    if (r < 0) {
		if (x.max < key || accepted >= max_fit) {
		    break;
		} else if (max_fit < 0 || accepted < max_fit) {
		    accepted++;
		    x = x.left;
		} else {
		    x = x.right;
		}
	    } else if (r > 0) {
		x = x.right;
	    } else {
		break;
	    }
	}
	return x;
    }

    /**
     * Besides the usual pointer moves, sets y.max to x.size when y had no left child, since x
     * becomes that child.
     */
    private int rb__left_rotate(HeapFragment T, HeapFragment x) {

	HeapFragment y;

	/* SHOULD ASSERT THAT y  isn't NIL */
	y        = x.right;
	x.right  = y.left;
	if (y.left != NIL)
	    y.left.parent = x;
	else
	    y.max = x.size;
	y.parent = x.parent;
	if (x.parent == NIL)
	    this.freelist = y;
	else if (x.parent.left == x)
	    x.parent.left = y;
	else
	    x.parent.right = y;

	y.left   = x;
	x.parent = y;
	return 0;
    }

    /**
     * When x had no right child, y ends up with an empty left subtree, so its max becomes 0.
     */
    private int rb__right_rotate(HeapFragment T, HeapFragment y) {

	HeapFragment x;

	/* SHOULD ASSERT THAT x isn't NIL */
	x       = y.left;
	y.left  = x.right;
	if (x.right != NIL)
	    x.right.parent = y;
	else
	    y.max = 0;
        x.parent = y.parent;
	if (y.parent == NIL)
	    this.freelist = x;
        else if (y.parent.right == y)
	    y.parent.right = x;
        else
	    y.parent.left = x;

	x.right  = y;
	y.parent = x;
	return 0;
    }

    /**
     * In-order successor: the leftmost node of the right subtree, or else the first ancestor
     * reached from a left child.
     */
    private HeapFragment rb__tree_successor(HeapFragment x) {

	HeapFragment y;

	if (x.right != NIL) {
	    for (x = x.right; x.left != NIL; x = x.left)
		{ ; }
	    return x;
	}

	y = x.parent;
	while ((y != NIL) && (x == y.right)) {
	    x = y;
	    y = y.parent;
	}
	return y;
    }

    private int rb_delete(HeapFragment T, HeapFragment z) {

	HeapFragment w, x, y;
	boolean      red;

	/*
	** Nothing to delete when the tree is empty or z is not in it */
	if (this.freelist == NIL || z.parent == null)
	    return 0;
	if (z == NIL)
	    return -1;

	// Updates the max bounds of the ancestors before z is unlinked.
	if (z.right == NIL && z.parent != NIL) {
	    if (z.parent.right == z) {
		y = z.parent;
		/* find first right uncle's max */
		while (y.parent != NIL) {
		    if (y.parent.left ==  y) {
			if (z.left == NIL) {
			    y.parent.max = z.parent.size;
			} else {
			    y.parent.max = z.max;
			}
			break;
		    }
		    y = y.parent;
		}
	    } else if (z.left != NIL) {
		z.parent.max = z.max;
	    } else {
		z.parent.max = 0;
	    }
	}

	if (z.left == NIL || z.right == NIL)
	    y = z;
	else
	    y = rb__tree_successor(z);

	if (y.left != NIL)
	    x = y.left;
	else
	    x = y.right;

	x.parent = y.parent;
	if (y.parent == NIL) {
	    this.freelist = x;
	} else if (y.parent.left == y) {
	    y.parent.left = x;
	    if (x == NIL)
		y.parent.max = 0;
	} else {
	    y.parent.right = x;
	}

	red = y.red;
	// The successor node is moved into z's place rather than copying its key, because each tree
	// node is itself a fragment and must keep its identity.
	if (y != z) {
	    y.parent = z.parent;
	    y.left   = z.left;
	    y.right  = z.right;
	    y.red    = z.red;
	    y.max    = z.max;

	    if (z.parent != NIL) {
		if (z.parent.left == z)
		    z.parent.left = y;
		else
		    z.parent.right = y;
	    } else {
		this.freelist = y;
		T = y;
	    }

	    y.left.parent  = y;
	    y.right.parent = y;
	}
	// A null parent marks z as outside the tree for later rb_delete calls.
	z.parent = null;

	if (!red) {
	    if (rb__delete_fixup(T, x) < 0)
		return -1;
	}
	return 0;
    }

    private HeapFragment rb_insert(HeapFragment T, int key, HeapFragment data) {

	HeapFragment x, y, result;

	x = rb__find_or_create_slot(T, data);
	if (x == NIL || x == null)
	    return null;

	result   = x;
	// A new node enters red and is recoloured or rotated upward until no red node has a red
	// parent; the root ends black.
	x.size   = key;
	if (x.parent == NIL) {
	    x.red = false;
	    return result;
	}
	x.red = true;

	y = null;
	while (x != this.freelist && x.parent.red) {
	    if (x.parent == x.parent.parent.left) {
		y = x.parent.parent.right;
	        if (y.red) {
		    x.parent.red = false;
		    y.red = false;
		    x.parent.parent.red = true;
		    x = x.parent.parent;
		} else {
		    if (x == x.parent.right) {
		        x = x.parent;
		        if (rb__left_rotate(T, x) < 0)
			    return null;
		    }
		    x.parent.red = false;
		    x.parent.parent.red = true;
		    if (rb__right_rotate(T, x.parent.parent) < 0)
		        return null;
		}
	    } else {
		y = x.parent.parent.left;
	        if (y.red) {
		    x.parent.red = false;
		    y.red = false;
		    x.parent.parent.red = true;
		    x = x.parent.parent;
		} else {
		    if (x == x.parent.left) {
		        x = x.parent;
		        if (rb__right_rotate(T, x) < 0)
			    return null;
		    }
		    x.parent.red = false;
		    x.parent.parent.red = true;
		    if (rb__left_rotate(T, x.parent.parent) < 0)
		        return null;
		}
	    }
	}
	freelist.red = false;

	return result;
    }

    private HeapFragment rb_search(HeapFragment T, int key, int max_fit) {

	HeapFragment x;

	x = rb__find_slot(T, key, max_fit);
	// NIL is turned into null for callers outside the tree code.
	if (x == NIL)
	    return null;
	return x;
    }

    private void remove_btree_node(HeapFragment node) {
	rb_delete(this.freelist, node);
    }

    /**
     * The full extent, counting free fragments and slack inside split fragments.
     */
    public long size()    { return end.offset + end.size;       }

    /**
     * The sum of requested lengths; free fragments add 0.
     */
    public long sizeAllocated() {
	long memCount = 0;
	for (HeapFragment ptr = start.next; ptr != null; ptr = ptr.next) {
	    memCount = memCount + ptr.r_size;
	}
	return memCount;
    }
}
