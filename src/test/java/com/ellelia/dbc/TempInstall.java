package com.ellelia.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import jcontract.ContractException;

/**
 * An install of the contract tool in a temp folder, as users have it: home/bin/jcontract.jar made
 * of the built classes, home/examples with the shipped examples, and a user home. Its programs run
 * in their own JVM from that jar, so the install they see is this one.
 */
public class TempInstall
{
	public final File root, home, examples, user, jar;
	/** Extra environment of the programs run. */
	public final Map<String, String> env = new HashMap<String, String>();
	/** The exit status of the last program run. */
	public int exitCode;
	private final String classpath;

	public TempInstall() throws Exception {
		root = Files.createTempDirectory("jcontract").toFile();
		home = new File(root, "home");
		examples = new File(home, "examples");
		user = new File(root, "user");
		examples.mkdirs();
		user.mkdirs();
		new File(home, "bin").mkdirs();
		File shipped = new File(System.getProperty("basedir", "."), "003_ellelia/home/examples");
		for (File f : shipped.listFiles())
			Files.copy(f.toPath(), new File(examples, f.getName()).toPath());
		File classes = new File(DbcOptions.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		jar = new File(home, "bin/jcontract.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		try (Stream<Path> files = Files.walk(classes.toPath())) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new ZipEntry(classes.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
				Files.copy(p, out);
			}
		}
		out.close();
		// the libraries the build hands on to, without the built classes themselves
		StringBuilder cp = new StringBuilder(jar.getPath());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (!new File(entry).equals(classes))
				cp.append(File.pathSeparator).append(entry);
		classpath = cp.toString();
	}

	/** Runs main with the install's jar first on the class path; gives its output, exitCode its status. */
	public String run(String main, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Duser.home=" + user, "-cp", classpath, main));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().remove("JCONTRACT_HOME");
		pb.environment().putAll(env);
		Process p = pb.start();
		InputStream in = p.getInputStream();
		StringBuilder output = new StringBuilder();
		for (int c; (c = in.read()) != -1; )
			output.append((char) c);
		exitCode = p.waitFor();
		return output.toString();
	}

	/** Stack in out, built with @pre off: @pre unchecked, @invariant checked. */
	public static void assertPreOffInvariantChecked(File out) throws Exception {
		DbcOptions.instance().setOption("Monitor.Type", "NONE");   // the runtime starts no monitor
		Class stack = new URLClassLoader(new URL[] { out.toURI().toURL() }, TempInstall.class.getClassLoader())
			.loadClass("Stack");
		Object s = stack.getConstructor(int.class).newInstance(0);   // @pre capacity > 0: off
		try {
			stack.getMethod("drop", int.class).invoke(s, 5);
			fail("@invariant not checked");
		} catch (InvocationTargetException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ContractException);
			assertEquals("invariant", ((ContractException) e.getCause()).getKind());
		}
	}

	public void delete() {
		COM.ellelia.util.UIO.rmdir(root.getPath());
	}
}
