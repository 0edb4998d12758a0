/*
 * Static helpers for path handling, copying, line reading and a small binary format for strings,
 * version numbers and objects. A flag set once from os.name controls separator matching and case
 * sensitivity. writeObject and readObject are a pair: a marker byte and the class name come before
 * the data that the class's own writeOn method writes. A static readFrom reads it back, found by
 * walking up the superclass chain. The plain, nullable and XOR-chained string encodings each need
 * their matching reader.
 */
package com.ellelia.file;

import com.ellelia.app.App;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtil {
	private static final int version= 1;
/**
 * Names of the reflective hooks that writeObject and readObject search for.
 */
protected static final String nlWriteOn= "writeOn", nlReadFrom= "readFrom";
protected static boolean usingWindows;

static {
	String s = "os.name";
	String win = "Win";
	// Windows is detected when os.name begins with Win, ignoring case.
	if (System.getProperty(s).substring(0, win.length()).equalsIgnoreCase(win))
		usingWindows = true;
	else
		usingWindows = false;
	}

public static String appendRelativePath(final String basePath,
										String addition) throws IOException {
	String base = basePath;
	// Null inputs and an absolute addition are rejected before joining.
	if (base == null || addition == null)
		throw new IllegalArgumentException(FileConstants.get("paths.cannot.be.null"));
	else if (new File(addition).isAbsolute())
		throw new IllegalArgumentException(addition + " "
			+ FileConstants.get("is.an.absolute.path"));
	else {
		// remove trailing file separators
		if (base.length() > 0) {
			boolean searching = true;
			while (searching)
				if (base.length() > 0 && isFileSeparator(base.charAt(base.length() - 1)))
					base = base.substring(0, base.length() - 1);
				else searching = false;
			}
		// remove beginning file separators
		if (addition.length() > 0) {
			boolean searching = true;
			while (searching)
				if (isFileSeparator(addition.charAt(0)))
					addition = addition.substring(1, addition.length());
				else searching = false;
			}
		// Example: base /a/b// and addition ../c are trimmed and joined as /a/b/../c, and
		// canonicalizing resolves this to /a/c.
		StringBuffer rval = new StringBuffer(base);
		rval.append(File.separatorChar).append(addition);
		File relFile = new File(rval.toString());
		return relFile.getCanonicalPath();
		}
	}
	
/**
 * Turns a missing class into an error, so callers need not handle the checked exception.
 */
static Class classForName(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
	}
public static void copy(final File from, final File to) throws IOException {
	FileInputStream fis = null;
	FileOutputStream fos = null;
	try {
		fis = new FileInputStream(from);
		fos = new FileOutputStream(to);
		// Copies in 1 KB chunks until read returns -1 at end of stream.
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i = fis.read(buf)) != -1)
   	 		fos.write(buf, 0, i);
   	 } finally {
   	 	// Both streams opened here are closed even when the copy throws.
   	 	if (fis != null) fis.close();
   	 	if (fos != null) fos.close();
   	 	}
	}
public static void copy(InputStream in, OutputStream out) throws IOException {
	byte[] buf = new byte[1024];
	int i = 0;
	try {
		while ((i = in.read(buf)) != -1)
			out.write(buf, 0, i);
	} finally {
		// This overload also closes the caller's streams, so they cannot be used afterward.
		in.close();
		out.close();
		}
	}
/** Creates a file name from the given name. Strips out invalid characters. */
public static String deriveFileName(final String from) {
	StringBuffer rval = new StringBuffer();
	// Letters, digits and dots are kept, spaces and both slashes become underscores, and
	// everything else is dropped; for example, My File/v2! gives My_File_v2, and null gives an
	// empty string.
	if (from != null)
		for (int i = 0; i < from.length(); ++i) {
			char ch = from.charAt(i);
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')
					|| (ch >= '0' && ch <= '9') || ch == '.') rval.append(ch);
			else if (ch == ' ' || ch == '\\' || ch == '/') rval.append('_');
			}
	return rval.toString();
	}
/** Returns the first parent directory which has no parent. */
public static String getCurrentBaseParent() {
	String dot = ".";
	// Walks up from the absolute working directory until getParent returns null, which yields the
	// filesystem root.
	String pnm = new File(dot).getAbsolutePath();
	for (;;) {
		File f = new File(pnm);
		String pnm2 = f.getParent();
		if (pnm2 == null) return pnm;
		pnm = pnm2;
		}
	}
public static String getExtension(File file) {
	if (file == null) return null;
	String nm = file.getName();
	int ix = nm.lastIndexOf('.');
	// Returns null when there is no dot, the dot is first or the dot is last; for example,
	// .profile and name. give null, while Archive.TAR gives tar.
	if (ix <= 0 || ix >= nm.length() - 1) return null;
	return nm.substring(ix + 1).toLowerCase();
	}
/** Puts the entire line in the given string buffer, and returns true if there
was more. */
public static boolean getLine(final Reader r, final StringBuffer sb)
		throws IOException {
	// hasNext turns true once any character is read, so a last line without a newline still
	// counts; false means end of stream came straight away. Carriage returns are dropped wherever
	// they occur.
	boolean hasNext = false;
	sb.setLength(0);
	for (;;) {
		int ch = r.read();
		if (ch < 0) return hasNext;
		hasNext = true;
		if (ch == '\n') return hasNext;
		else if (ch != '\r') sb.append((char) ch);
		}
	}
public static String getRelativePath(final File f1, final File f2) throws IOException {
	// Both paths are canonicalized, then the loop finds the last separator up to which both
	// prefixes name the same File, which leaves i at that separator or at -1.
	String pth1 = f1.getCanonicalPath(), pth2 = f2.getCanonicalPath();
	int ix1, ix2, i = -1;
	String sep = File.separator;
	ix1 = pth1.indexOf(sep);
	while (ix1 != -1 && ix1+1 < pth2.length()) {
		if (!(new File(pth1.substring(0, ix1+1))).equals
				(new File(pth2.substring(0, ix1+1))))
			break;
		i = ix1;
		ix1 = pth1.indexOf(sep, ix1 + 1);
		}
	StringBuffer result = new StringBuffer();
	final String dotDot= "..";
	// Adds one .. for each separator left in pth1 after the shared prefix, then appends the rest
	// of pth2. Example: /a/b/c and /a/d/e share /a/, which leaves b/c with one separator, so the
	// result is ../d/e. With no shared prefix, pth2 is returned whole.
	if (i != -1) {
		int j = -1;
		String back = pth1.substring(i + 1);
		ix2 = back.indexOf(sep);
		while (ix2 != -1) {
			result.append(dotDot + File.separator);
			ix2 = back.indexOf(sep, ix2 + 1);
			}
		}
	result.append(pth2.substring(i + 1));
	return result.toString();
	}
public static boolean isCaseSensitive() {
	return !usingWindows;
	}
public static boolean isFileCaseSensitive(final File f) {
	return !usingWindows; //could be more specific
	}
public static boolean isFileSeparator(final char ch) {
	// On Windows both slash forms count as separators; elsewhere only the platform separator does.
	if (usingWindows)
		return ch == '\\' || ch == '/';
	else
		return ch == File.separatorChar;
	}
private static final int encryptVersion= 1;

/**
 * A version byte comes first, with 0 meaning null, then the length, then each char XORed with the
 * previous encoded char, starting from 0xFF. Example: AB encodes to 0xBE (0xFF^0x41), then 0xFC
 * (0xBE^0x42). Decoding XORs each char read with the char read before it.
 */
public static String readEncryptedString(final DataInput di) throws IOException {
	int v = di.readByte();
	switch (v) {
		case 0:
			return null;
		case encryptVersion: {
			int n = di.readInt();
			StringBuffer sb = new StringBuffer();
			int xor = 0xFF;
			for (int i = 0; i < n; ++i) {
				char c = di.readChar();
				char p = (char)(xor ^ c);
				xor = c;
				sb.append(p);
				}
			return sb.toString();
			}
		default:
			throw new IOException
				("Unsupported encryption version: " + v);
		}
	}

/**
 * Class objects cached on first use as reflective parameter types.
 */
static Class objectInputClass, objectOutputClass, stringClass;

public static Object readObject(final ObjectInput oi) throws IOException,
		ClassNotFoundException {
	// Only marker 1 is understood; any other value raises UnsupportedVersion.
	byte b = oi.readByte();
	switch (b) {
		case 1: {
			String name = oi.readUTF();
			// A string is stored inline as UTF rather than through readFrom.
			if (name.equals((stringClass != null ? stringClass :
					(stringClass = classForName("java.lang.String"))).getName()))
				return oi.readUTF();
			Class c = Class.forName(name);
			Class[] parmtypes= {objectInputClass != null ? objectInputClass :
				(objectInputClass = classForName("java.io.ObjectInput"))};
			Object[] params= {oi};
			// Searches the class and then each superclass for a declared readFrom(ObjectInput),
			// invoked with no instance, so it must be static. A missing method moves the search
			// up, and other reflective failures are logged and rethrown as IOException.
			do {
				try {
					Method rdr = c.getDeclaredMethod(nlReadFrom, parmtypes);
					return rdr.invoke(null, params);
				} catch (NoSuchMethodException e) {} 
				catch (SecurityException se) {
					App.logException(se); throw new IOException(se.getMessage());
					}
				catch (IllegalAccessException se) {
					App.logException(se); throw new IOException(se.getMessage());
					}
				catch (InvocationTargetException se) {
					App.logException(se); throw new IOException(se.getMessage());
					}
				c = c.getSuperclass();
				}  while (c != null);
			// No class in the chain declares readFrom.
			throw new ClassNotFoundException(name);
			}
		default:
			throw new UnsupportedVersion(b);
		}
	}
public static String readString(final DataInput di) throws IOException {
	// The leading boolean tells null apart from every string, including the empty one.
	if (di.readBoolean())
		return di.readUTF();
	return null;
	}
public static String readUTF(final DataInput di) throws IOException {
	String s = di.readUTF();
	// Paired with writeUTF below: an empty string reads back as null.
	return s.length() == 0 ? null : s;
	}
public static int readVersion(final DataInput di) throws IOException {
	// Versions 1 to 255 take one nonzero byte; a zero byte starts a four-byte big-endian value
	// whose first byte is that zero. Example: bytes 0,0,1,0 give 256.
	int byte1 = di.readUnsignedByte();
	if (byte1 != 0)
		return byte1;
	int byte2 = di.readUnsignedByte();
	int byte3 = di.readUnsignedByte();
	int byte4 = di.readUnsignedByte();
	if ((byte1 | byte2 | byte3 | byte4) < 0)
		throw new EOFException();
	return (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + (byte4 << 0);
	}
public static int readVersion(final InputStream is) throws IOException {
	// read returns -1 at end of stream; -1 in any of the three trailing bytes makes the OR
	// negative, which raises EOFException.
	int byte1 = is.read();
	if (byte1 != 0)
		return byte1;
	int byte2 = is.read();
	int byte3 = is.read();
	int byte4 = is.read();
	if ((byte1 | byte2 | byte3 | byte4) < 0)
		throw new EOFException();
	return (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + (byte4 << 0);
	}
public static int readVersion(final ObjectInput oi) throws IOException {
	int byte1 = oi.read();
	if (byte1 != 0)
		return byte1;
	int byte2 = oi.read();
	int byte3 = oi.read();
	int byte4 = oi.read();
	if ((byte1 | byte2 | byte3 | byte4) < 0)
		throw new EOFException();
	return (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + (byte4 << 0);
	}
public static boolean usingWindows() {
	return usingWindows;
	}
public static void writeEncryptedString(final DataOutput dout,
		final String s) throws IOException {
	// Null is written as a single 0 byte, which readEncryptedString turns back into null.
	if (s != null) {
		dout.writeByte(encryptVersion);
		dout.writeInt(s.length());
		int xor = 0xFF;
		for (int i = 0; i < s.length(); ++i) {
			char c = (char) (xor ^ s.charAt(i));
			dout.writeChar(c);
			// The next key is the encoded char, not the plain one, which lets the reader chain
			// from the values it reads.
			xor = c;
			}
		} else
			dout.writeByte(0);
	}
public static void writeObject(final ObjectOutput oo,
		final Object o) throws IOException {
	// Marker byte 1 and then the runtime class name, in the order readObject reads them.
	oo.writeByte(1);
	writeUTF(oo, o.getClass().getName());
	if (o instanceof String) {
		writeUTF(oo, (String) o);
		return;
		}
	Class c = o.getClass();
	Class[] parmtypes= {objectOutputClass != null ? objectOutputClass :
		(objectOutputClass = classForName("java.io.ObjectOutput"))};
	Object[] params= {oo};
	// Looks for an instance writeOn(ObjectOutput) in the class and then its superclasses. Security
	// and access failures are only logged and the search moves up, while an exception thrown by
	// writeOn itself becomes an IOException.
	do {
		try {
			Method wtr = c.getDeclaredMethod(nlWriteOn, parmtypes);
			wtr.invoke(o, params);
			return;
		}  catch (NoSuchMethodException e) {
		} catch (SecurityException se) { App.logException(se); }
		catch (IllegalAccessException se) { App.logException(se); } 
		catch (InvocationTargetException se) {
			App.logException(se); throw new IOException(se.getMessage());
			}
		c = c.getSuperclass();
		} while (c != null);
	throw new IOException("Non-serializable class " + o.getClass());
	}
public static void writeString(final DataOutput dos,
		final String s) throws IOException {
	// Paired with readString.
	if (s == null)
		dos.writeBoolean(false);
	else {
		dos.writeBoolean(true);
		dos.writeUTF(s);
		}
	}
public static void writeUTF(final DataOutput oo, String v) throws IOException {
	// Null is stored as an empty string, which readUTF above turns back into null.
	if (v == null) v = "";
	oo.writeUTF(v);
	}
}
