/*
 * Runs the native libraries against real work and checks the results. The cache test stores three
 * objects in a memory-mapped cache and reads them back. The libwww test sends HTTP requests
 * through the native client to an in-process server on an OS-chosen loopback port, then checks the
 * body, the status, the headers, a cookie and the trace. The password test writes a record from a
 * child JVM and checks that the password text survives while the password is still refused.
 * App.home must be set first, so the libraries are looked up under the build's output.
 */
package com.ellelia.nativecode;

import static org.junit.Assert.*;

import com.ellelia.app.App;
import com.ellelia.cache.CacheID;
import com.ellelia.cache.FileStoredCacheTest;
import com.ellelia.libwww.Header;
import com.ellelia.libwww.libwww;
import com.ellelia.net.Cookie;
import com.ellelia.password.Password;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JNI replacements the build puts in target/native/lib, found by NativeDLL under App.home:
 * the memory-mapped cache and libwww's requests (through libcurl, to a server on localhost).
 * NativePassword has none, so every password is refused.
 */
public class NativeLibrariesTest {

	@BeforeClass
	public static void home() {
		// basedir comes from the build and falls back to the working directory; the trailing
		// separator lets paths be appended to App.home directly.
		App.home = new File(System.getProperty("basedir", "."), "target/native").getAbsolutePath() + File.separator;
	}

	@Test
	public void memoryMappedCache() throws Exception {
		MemoryMappedCache cache = new MemoryMappedCache();
		// The two large items differ only by a trailing "!", so checking out the wrong record or a
		// truncated one fails the equality checks.
		char[] big = new char[60000];
		java.util.Arrays.fill(big, 'x');
		CacheID one = cache.checkin(new FileStoredCacheTest.Item("one"));
		CacheID two = cache.checkin(new FileStoredCacheTest.Item(new String(big)));
		CacheID three = cache.checkin(new FileStoredCacheTest.Item(new String(big) + "!"));
		// Items are checked out in reverse order of check-in, so each lookup goes by its CacheID
		// and not by insertion order.
		assertEquals(new String(big) + "!", ((FileStoredCacheTest.Item) cache.checkout(three)).text);
		assertEquals(new String(big), ((FileStoredCacheTest.Item) cache.checkout(two)).text);
		assertEquals("one", ((FileStoredCacheTest.Item) cache.checkout(one)).text);
		cache.close();
	}

	@Test
	public void libwwwLoadsThroughLibcurl() throws Exception {
		// Port 0 lets the OS pick a free port; the test reads it back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				// The body echoes the path and User-Agent, so the assertions can see what the
				// client actually sent.
				byte[] b = ("you asked " + x.getRequestURI().getPath() + " as " + x.getRequestHeaders().getFirst("User-Agent")).getBytes();
				x.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
				x.getResponseHeaders().add("X-Answer", "42");
				x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, b.length);
				OutputStream out = x.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
		try {
			// A Vector is used because the anonymous MessageStrategy can only reach a final local;
			// it gathers each traced message's "body".
			final Vector trace = new Vector();
			libwww.init("Tester", "1.0", libwww.CLIENT);
			libwww.setTrace(new MessageStrategy() {
				public void post(Message m) { trace.addElement(m.lookup("body")); }
			});
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Header h = new Header(base + "/page");
			assertEquals("you asked /page as Tester/1.0", new String(h.getContent()));
			assertEquals(200, h.getResponseCode());
			assertEquals("42", h.getField("x-answer"));
			// The length is the echoed body's size: "you asked " (10) + "/page" (5) + " as " (4) +
			// "Tester/1.0" (10) = 29.
			assertEquals(29, h.getContentLength());
			h.disconnect();
			assertTrue(libwww.hasMoreCookies());
			Cookie c = libwww.getNextCookie();
			assertEquals("session", c.getName());
			assertEquals("abc", c.getValue());
			assertFalse(trace.isEmpty());
			// The trace is removed before the second request, so only the first request's messages
			// are checked.
			libwww.setTrace(null);

			Header missing = new Header(base + "/missing");
			assertEquals(404, missing.getResponseCode());
			missing.disconnect();
			libwww.close();
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void everyPasswordIsRefusedWithoutItsLibrary() throws Exception {
		File record = File.createTempFile("password", ".rec");
		// Bundle runs in a child JVM with this test's class path; its stderr is merged into its
		// stdout.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "com.ellelia.bundle.Bundle",
				"UNI-deadbeef", "2030-01-01", "secret", record.getPath()).redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(record));
		Password pw = Password.readFrom(in);
		in.close();
		assertEquals("secret", pw.getPassword());
		// The password text is read back intact, yet isValid is false.
		assertFalse(pw.isValid());
	}
}
