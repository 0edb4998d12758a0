package com.ellelia.cache;

/**
 * Location of a stored object: its byte offset and length in a cache's backing store.
 */
public interface CacheID {
    long	getOffset();
    int		getSize();
}
