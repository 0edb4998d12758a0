/*
 * Keeps serialized CacheExternalizable objects in native memory, addressed by the CacheID tickets
 * that StoredCache hands out. checkin writes the object through writeCache into a byte stream,
 * gets a ticket sized to those bytes and copies them natively at the ticket's offset. checkout
 * copies the ticket's bytes back and lets readCache rebuild the object. Every public method first
 * checks the shared dll, and the first check runs the one-time library search.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;
import com.ellelia.cache.CacheExternalizable;
import com.ellelia.cache.CacheID;
import com.ellelia.cache.StoredCache;
import com.ellelia.util.PSByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MemoryMappedCache extends StoredCache {

  public static NativeDLL dll = new NativeDLL("MemoryMappedCache");

  public MemoryMappedCache() throws IOException {
    super();
  }

  public CacheID checkin(CacheExternalizable p) {
    
    // Without the library every native call would fail, so an unchecked NativeCodeException is
    // thrown first.
    if (!dll.isLoaded()) throw new NativeCodeException();
    
    try {
      PSByteArrayOutputStream bos = new PSByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);

      p.writeCache(oos);
      oos.flush();
      int size = bos.size();
      
      // The ticket's size and offset are used both here and by checkout to find the same bytes
      // again.
      CacheID id = super.getTicket(size);

      doStore(bos.getBytes(), id.getSize(), id.getOffset());
      return id;
    } catch (IOException ioe) {
      App.logException(ioe);
    }
    // A serialization failure is logged and null is returned, so callers must treat null as no
    // ticket.
    return null;
  }
  
  protected void store(CacheID id, PSByteArrayOutputStream bos) { }

  public boolean checkout(CacheExternalizable p, CacheID id) {
    
    if (!dll.isLoaded()) throw new NativeCodeException();
    
    // The buffer is sized exactly to the stored length, and doRetrieve fills it from the ticket's
    // offset.
    byte[] bytes = new byte[id.getSize()];
    
    doRetrieve(bytes, id.getSize(), id.getOffset());
    
    try {
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = new ObjectInputStream(bis);
      
      p.readCache(ois);
      
      return true;
    } catch (Exception e) {
      App.logException(e);
    }
    // Any exception while deserializing is logged and reported as false rather than thrown.
    return false;
  }

  public CacheExternalizable checkout(CacheID id) {
    
    if (!dll.isLoaded()) throw new NativeCodeException();
    
    byte[] bytes = new byte[id.getSize()];
    
    doRetrieve(bytes, id.getSize(), id.getOffset());
    
    try {
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = new ObjectInputStream(bis);
      // The data begins with the class name, as in FileStoredCache.
      String className = ois.readUTF();
      // The class needs a no-argument constructor, because newInstance creates it before readCache
      // fills it.
      CacheExternalizable p = (CacheExternalizable) Class.forName(className).newInstance();
      
      p.readCache(ois);
      return p;
    } catch (Exception e) {
      App.logException(e);
    }
    return null;
  }

  public void close() {
    
    if (!dll.isLoaded()) throw new NativeCodeException();
    
    doClose();
  }

  public void reset() {
    super.reset();
  }

  public static native void doStore(byte[] bytes, long size, long offset);
  public static native void doRetrieve(byte[] bytes, long siz, long offeset);
  public static native void doClose();

}
