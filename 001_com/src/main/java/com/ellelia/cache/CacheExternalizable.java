/*
 * Contract for objects that a stored cache writes out and restores; readCache must consume exactly
 * the data that writeCache produced.
 */
package com.ellelia.cache;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public interface CacheExternalizable {
    void    readCache(ObjectInput s) throws IOException, ClassNotFoundException;
    void    writeCache(ObjectOutput s) throws IOException;
}
