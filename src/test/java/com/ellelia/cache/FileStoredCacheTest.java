package com.ellelia.cache;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Objects checked into a file cache come back whole by their tickets; a ticket
 * travels through a stream as its offset; the space of a checked-out object is used again.
 */
public class FileStoredCacheTest {

	/** Writes its class name first, as checkout(CacheID) reads it. */
	public static class Item implements CacheExternalizable {
		public String text;
		public Item() { }
		public Item(String text) { this.text = text; }
		public void readCache(ObjectInput in) throws IOException {
			text = in.readUTF();
		}
		public void writeCache(ObjectOutput out) throws IOException {
			out.writeUTF(getClass().getName());
			out.writeUTF(text);
		}
	}

	@Test
	public void storesAndGivesBackObjects() throws Exception {
		File file = File.createTempFile("cache", ".bin");
		FileStoredCache cache = new FileStoredCache(file);
		CacheID a = cache.checkin(new Item("first"));
		CacheID b = cache.checkin(new Item("second, longer"));
		assertTrue(b.getOffset() >= a.getOffset() + a.getSize());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		cache.writeOn(out, b);
		out.close();
		CacheID b2 = cache.readFrom(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertSame(b, b2);

		assertEquals("first", ((Item) cache.checkout(a)).text);
		assertEquals("second, longer", ((Item) cache.checkout(b2)).text);
		// The freed space of "first" takes a new object of its size again.
		CacheID c = cache.checkin(new Item("again"));
		assertEquals(a.getOffset(), c.getOffset());
		assertEquals("again", ((Item) cache.checkout(c)).text);
		cache.close();
		assertFalse(file.exists());
	}
}
