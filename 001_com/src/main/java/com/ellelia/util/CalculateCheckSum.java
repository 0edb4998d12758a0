/*
 * Computes a CRC-32 over every byte read from a stream, 4096 bytes at a time, with wrappers that
 * open the stream from an FTP connection, a URL, a URLConnection or a local file. Only the
 * URLConnection path checks for thread interruption after each chunk.
 */
package com.ellelia.util;

import com.ellelia.net.FTPConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.CRC32;

/**
 *  CalculateChecksum calculates the CRC of web pages and files using the JAVA CRC32 library.
 *  Files on an FTP server are read through an open FTPConnection, with the file name
 *  given relative to the connection or as a full path on the host.
 */

public class CalculateCheckSum {

	/**
	 * Reads to the end of the stream without closing it. For an empty stream the result is 0.
	 */
	public static long getCRC(InputStream input) throws IOException {
		CRC32 outCRC = new CRC32();
		byte temp[] = new byte[4096];
		int i = 0;
		while ((i = input.read(temp)) != -1) {
			outCRC.update(temp, 0, i);
		}

		return outCRC.getValue();
	}
	public static long getCRCInterruptable(InputStream input) throws IOException, InterruptedException {
		CRC32 outCRC = new CRC32();
		byte temp[] = new byte[4096];
		int i = 0;
		// Interruption is noticed only between reads; a read that blocks is not ended by this
		// check.
		while ((i = input.read(temp)) != -1) {
			outCRC.update(temp, 0, i);
			
			//make sure the current thread hasn't been interupted.
			if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
		}

		return outCRC.getValue();
	}
	public static long getFTPCRC(FTPConnection con, String file)
		throws IOException, InterruptedException {
		// The stream is read to the end before closeInputStream is called. If getCRC throws,
		// closeInputStream is still called.
		InputStream st = con.openDangerousInputStream(file);
		long returnValue;
		try {
			returnValue = getCRC(st);
		} finally {
			st.close();
			con.closeInputStream();
		}
		return returnValue;
	}
	public static long getHTTPCRC(URL url) throws IOException {
		InputStream st = url.openStream();
		try {
			return getCRC(st);
		} finally {
			st.close();
		}
	}
	public static long getHTTPCRC(URLConnection connection)
		throws IOException, InterruptedException {
		// Unlike the URL overload, this one can be stopped by interrupting the calling thread.
		InputStream st = connection.getInputStream();
		try {
			return getCRCInterruptable(st);
		} finally {
			st.close();
		}
	}
	public static long getLocalCRC(File file) throws IOException {
		// A missing file throws FileNotFoundException, which is an IOException.
		InputStream st = new FileInputStream(file);
		try {
			return getCRC(st);
		} finally {
			st.close();
		}
	}
	public static long getLocalCRC(String file) throws IOException {
		return getLocalCRC(new File(file));
	}
}
