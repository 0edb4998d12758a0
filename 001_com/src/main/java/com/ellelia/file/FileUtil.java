/*
 * Static helpers for file copying, line reading, and paired write and read formats for strings and
 * version numbers. Each read method expects the bytes produced by its matching write method, and
 * the two string formats differ in how they represent null.
 */
package com.ellelia.file;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.Reader;

public class FileUtil
{
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public static void copy(File src, File dst) throws IOException
	{
		FileInputStream in = new FileInputStream(src);
		try
		{
			FileOutputStream out = new FileOutputStream(dst);
			try
			{
				// Copies in 1024-byte chunks, writing only the count actually read each time.
				byte[] buffer = new byte[1024];
				int nr;

				while ((nr = in.read(buffer)) != -1)
					out.write(buffer, 0, nr);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public static String getCurrentBaseParent()
	{
		// Starts from the absolute form of the working directory, which ends in "."; each pass of
		// getParent strips one component.
		String current = new File(".").getAbsolutePath();
		String parent;

		// Walk up to the topmost ancestor of the current directory.
		for (; ; )
		{
			// Example: "/home/u/." gives "/home/u", then "/home", then "/", then null, so the
			// result is "/"; on Windows a drive root such as "C:\" is reached.
			parent = new File(current).getParent();
			if (parent == null)
				break;
			current = parent;
		}
		return current;
	}
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public static boolean getLine(Reader in, StringBuffer buffer) throws IOException
	{
		// Becomes true once any character is read, so an empty line still returns true; only end
		// of stream with nothing read returns false.
		boolean got = false;

		// Clear out the buffer,
		buffer.setLength(0);

		for (; ; )
		{
			int ch = in.read();
			if (ch < 0)
				break;
			got = true;
			if (ch == '\n')
				break;
			// Carriage returns are dropped wherever they appear, so "ab\r\n" yields "ab"; the
			// newline itself is never stored.
			if (ch != '\r')
				buffer.append((char)ch);
		}
		return got;
	}

	/**
	 * Reads a string that was written using the {@link #writeString}
	 * method.
	 *
	 * @param in the stream to read
	 *
	 * @return the String read.
	 */
	public static String readString(DataInput in) throws IOException
	{
		// A leading boolean tells null apart from the empty string, which the readUTF format
		// cannot do.
		boolean isNotNull = in.readBoolean();
		if (isNotNull)
			return in.readUTF();
		else
			return null;
	}

	/**
	 * Reads a string that was written using the {@link #writeUTF}
	 * method.
	 *
	 * @param in the stream to read
	 *
	 * @return the String read.
	 */
	public static String readUTF(DataInput in) throws IOException
	{
		String result = in.readUTF();
		// An empty string is read back as null, so writeUTF gives the same result for "" and for
		// null.
		if (result.length() == 0)
			return null;
		else
			return result;
	}

	/**
	 * Reads an integer from a stream, handling the case of
	 * old versions which just saved a single byte to the
	 * stream.
	 */
	public static int readVersion(DataInput in) throws IOException
	{
		// Format: a nonzero first byte is the whole version; a zero first byte starts a four-byte
		// big-endian int, e.g. bytes 00 00 01 02 give 258.
		int ch1 = in.readUnsignedByte();
		if (ch1 != 0)
			return ch1;

		int ch2 = in.readUnsignedByte();
		int ch3 = in.readUnsignedByte();
		int ch4 = in.readUnsignedByte();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4));
	}

	/**
	 * Reads an integer from a stream, handling the case of
	 * old versions which just saved a single byte to the
	 * stream.
	 */
	public static int readVersion(InputStream in) throws IOException
	{
		int ch1 = in.read();
		if (ch1 != 0)
			return ch1;

		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		// read returns -1 at end of stream, so a negative part means the int was cut short.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4));
	}

	/**
	 * Reads an integer from a stream, handling the case of
	 * old versions which just saved a single byte to the
	 * stream.
	 */
	public static int readVersion(ObjectInput in) throws IOException
	{
		// Same format as the other overloads, read through ObjectInput.read.
		int ch1 = in.read();
		if (ch1 != 0)
			return ch1;

		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4));
	}

	/**
	 * Writes a string to the stream, including the possibility
	 * of it being null.
	 *
	 * @param out the stream to write
	 * @param str the string to write
	 */
	public static void writeString(DataOutput out, String str)
			throws IOException
	{
		if (str == null)
		{
			// For null only the flag is written, with no string after it.
			out.writeBoolean(false);
		}
		else
		{
			out.writeBoolean(true);
			out.writeUTF(str);
		}
	}

	/**
	 * Writes a string to the stream, writing an empty string
	 * if it is null.
	 *
	 * @param out the stream to write
	 * @param str the string to write
	 */
	public static void writeUTF(DataOutput out, String str)
			throws IOException
	{
		// Null is written as an empty string, so null and "" cannot be told apart when read back.
		if (str == null)
			out.writeUTF("");
		else
			out.writeUTF(str);
	}
}
