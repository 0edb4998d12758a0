/*
 * Serializes objects into byte buffers and stores them under ids taken from an internal heap, so
 * subclasses only decide where the bytes live and how they are read back. checkin writes the
 * object into memory first, then asks getTicket for an id sized to exactly those bytes, then hands
 * both to store. The heap field is the shared state: getTicket allocates from it, freeTicket
 * returns space to it, and readFrom resolves offsets against it. An id travels through streams
 * only as its offset, via writeOn and readFrom, so it can be resolved only by a cache whose heap
 * holds that fragment.
 */
package com.ellelia.cache;

import com.ellelia.util.PSByteArrayOutputStream;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * This class represents an abstract base class for a cache. The class is used
 * to store information in memory or within a file. The <code>CacheID</code>
 * used moves around easily and is independent of the container used for
 * storage.
 */
public abstract class StoredCache
{

	/**
	 * Allocator behind every id this cache issues; reset replaces it as a whole.
	 */
	Heap	heap	= new Heap();

	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Check some data into the cache.
	 *
	 * @param object
	 *           the object that contains the data to save in the cache.
	 */
	public CacheID checkin(CacheExternalizable object)
	{
		try
		{
			PSByteArrayOutputStream out = new PSByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			object.writeCache(oos);
			// Flushing first pushes any bytes still held in the object stream's block buffer into
			// out, so the size requested below covers all the written data.
			oos.flush();
			// The id is allocated only after serialization, because its size must be the final
			// byte count of the buffer.
			CacheID id = getTicket(out.size());
			try
			{
				store(id, out);
			}
			catch (IOException ex)
			{
				freeTicket(id);
				throw ex;
			}
			return id;
		}
		catch (IOException ex)
		{
		}

		// Reached only when serialization or store throws IOException; the caller gets null
		// instead of an exception.
		return null;
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Load the data from the cache into a context object.
	 *
	 * @param object
	 *           the object to load the data into.
	 * @param id
	 *           the id of the object to load.
	 */
	public abstract boolean checkout(CacheExternalizable object, CacheID id);
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Load the data from the cache to return to caller.
	 *
	 * @param id
	 *           the id of the object to load.
	 */
	public abstract CacheExternalizable checkout(CacheID id);
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public abstract void close();
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Frees the data for reuse.
	 *
	 * @param id
	 *           the <code>CacheID</code> obtained from a previous
	 *           <code>getTicket</code> call.
	 */
	void freeTicket(CacheID id)
	{
		// The cast requires id to be a HeapFragment; the fragment goes back to the current heap,
		// whichever one reset last installed.
		heap.free((HeapFragment)id);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Get a CacheID for the cache.
	 *
	 * @param size
	 *           the number of bytes needed in the cache.
	 * @return the <code>CacheID</code>. This is an oblique object.
	 */
	public CacheID getTicket(int size)
	{
		return heap.allocate(size);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Reads the cache identifier from an <code>ObjectInput</code> object.
	 *
	 * @param in
	 *           the file to read.
	 */
	public CacheID readFrom(ObjectInput in) throws IOException,
																 ClassNotFoundException
	{
		// Reads the eight-byte offset written by writeOn and maps it back to a fragment of the
		// current heap.
		long offset = in.readLong();
		return heap.getFragment(offset);
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public void reset()
	{
		// Ids issued before this call belong to the discarded heap; freeTicket, getTicket and
		// readFrom use only the new one.
		heap = new Heap();
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Store data in the cache.
	 */
	protected abstract void store(CacheID id, PSByteArrayOutputStream out) throws
																																					IOException;
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	/**
	 * Write the cache identifier to the provided object output stream.
	 */
	public void writeOn(ObjectOutput out, CacheID id) throws IOException
	{
		// Writes exactly one long; nothing about the id except its offset is stored.
		out.writeLong(id.getOffset());
	}
}
