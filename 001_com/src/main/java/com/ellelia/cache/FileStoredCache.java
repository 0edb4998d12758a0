/*
 * Stored cache that keeps serialized objects in a random-access file. store writes an already
 * serialized byte buffer at the ticket's offset. The two checkout methods read getSize bytes back
 * from that offset, release the ticket, and deserialize, either into an object the caller supplies
 * or into a new instance of the class named at the start of the data. close deletes the backing
 * file.
 */
package com.ellelia.cache;

import com.ellelia.app.App;
import com.ellelia.util.PSByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;

public class FileStoredCache extends StoredCache {
    File	    file;
    RandomAccessFile
		    raf;

    public FileStoredCache(File file) throws IOException {
	this.file = file;
	// Mode "rw" creates the file if it does not exist.
	raf = new RandomAccessFile(file, "rw");
    }

    public boolean checkout(CacheExternalizable ce, CacheID ticket) {
	try {
	    raf.seek(ticket.getOffset());
	    byte[]		buf = new byte[ticket.getSize()];
	    // Seek and buffer length are taken from the ticket before freeTicket, so the read uses the
	    // values the ticket held at store time.
	    freeTicket(ticket);
	    raf.readFully(buf);
	    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
	    ObjectInputStream ois = new ObjectInputStream(bais);
	    ce.readCache(ois);
	    // Either failure returns false after logging; ce may then be partly filled.
	    return true;
	} catch (IOException e) {
	    App.logException(e);
	    return false;
	} catch (ClassNotFoundException e) {
	    App.logException(e);
	    return false;
	}
    }

    public CacheExternalizable checkout(CacheID ticket) {
	try {
	    raf.seek(ticket.getOffset());
	    byte[]		buf = new byte[ticket.getSize()];
	    freeTicket(ticket);
	    raf.readFully(buf);
	    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
	    ObjectInputStream ois = new ObjectInputStream(bais);
	    // The data begins with a class name; the class is instantiated through its no-argument
	    // constructor, and if that fails the result is null.
	    String		classname = ois.readUTF();
	    CacheExternalizable	ce;
	    try {
		ce = (CacheExternalizable)Class.forName(classname).newInstance();
	    } catch (Exception e) {
		App.logException(e);
		return null;
	    }
	    ce.readCache(ois);
	    return ce;
	} catch (IOException e) {
	    App.logException(e);
	    return null;
	} catch (ClassNotFoundException e) {
	    App.logException(e);
	    return null;
	}
    }
    public void close() {
	if (raf != null) {
	    try {
		// raf is cleared so a second close does nothing, and the backing file is deleted, so
		// stored data does not outlive the cache.
		raf.close(); raf = null;
		file.delete(); file = null;
	    } catch (IOException e) { App.logException(e); }
	}
    }
    public void reset() {
	super.reset();
    }
    protected void store(CacheID ticket, PSByteArrayOutputStream psbaos)
		throws IOException {
	// Only the offset is used here; checkout later reads back getSize bytes from the same
	// position.
	raf.seek(ticket.getOffset());
	psbaos.writeOn(raf);
    }
}
