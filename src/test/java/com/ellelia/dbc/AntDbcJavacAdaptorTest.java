package com.ellelia.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import jcontract.ContractException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Ant adapter in a real Ant project: <javac compiler="com.ellelia.dbc.AntDbcJavacAdaptor">
 * on the install's example.
 */
public class AntDbcJavacAdaptorTest
{
	private static final String BUILD =
		"<project name='example' default='build'>\n"
		+ "  <taskdef name='javac' classname='com.ellelia.dbc.AntDbcJavac'/>\n"
		+ "  <target name='build'>\n"
		+ "    <mkdir dir='${out}'/>\n"
		+ "    <javac srcdir='${src}' destdir='${out}' classpath='${runtime}' includeantruntime='false'\n"
		+ "           compiler='com.ellelia.dbc.AntDbcJavacAdaptor' dbc_parameters='-Znologo -Z@pre off'/>\n"
		+ "  </target>\n"
		+ "</project>\n";

	private File tmp, examples;
	private String oldHome, oldUserHome;
	private PrintStream oldErr = System.err, oldOut = System.out;

	@Before
	public void setUp() throws Exception {
		tmp = Files.createTempDirectory("antdbc").toFile();
		examples = new File(tmp, "home/examples");
		examples.mkdirs();
		File shipped = new File(System.getProperty("basedir", "."), "003_ellelia/home/examples");
		for (String name : new String[] { "Stack.java", "StackDemo.java" })
			Files.copy(new File(shipped, name).toPath(), new File(examples, name).toPath());
		File userHome = new File(tmp, "user");
		userHome.mkdirs();
		FileOutputStream prefs = new FileOutputStream(new File(userHome, "jcontract.preferences"));
		prefs.write("Monitor.Type=NONE\n".getBytes("ISO-8859-1"));
		prefs.close();
		oldHome = System.setProperty("jcontract.home", new File(tmp, "home").getPath());
		oldUserHome = System.setProperty("user.home", userHome.getPath());
	}

	@After
	public void tearDown() {
		restore("jcontract.home", oldHome);
		restore("user.home", oldUserHome);
		COM.ellelia.util.UIO.rmdir(tmp.getPath());
	}

	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key); else System.setProperty(key, value);
	}

	private void build(File src, File out) throws Exception {
		File buildFile = new File(tmp, "build.xml");
		FileOutputStream w = new FileOutputStream(buildFile);
		w.write(BUILD.getBytes("ISO-8859-1"));
		w.close();
		Project project = new Project();
		project.init();
		project.setUserProperty("src", src.getPath());
		project.setUserProperty("out", out.getPath());
		project.setUserProperty("runtime", new File(ContractException.class.getProtectionDomain()
			.getCodeSource().getLocation().toURI()).getPath());
		ProjectHelper.configureProject(project, buildFile);
		project.executeTarget("build");
	}

	/** The build compiles and instruments the example with the dbc parameters: @pre off, @invariant checked. */
	@Test(timeout = 60000)
	public void buildInstrumentsTheExample() throws Exception {
		File out = new File(tmp, "out");
		build(examples, out);
		Class stack = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader())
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

	/** A source that does not compile fails the build; Ant's JVM goes on. */
	@Test(timeout = 60000)
	public void compileErrorFailsTheBuild() throws Exception {
		File bad = new File(examples, "bad");
		bad.mkdirs();
		FileOutputStream w = new FileOutputStream(new File(bad, "Bad.java"));
		w.write("public class Bad { int f() { return nosuch; } }\n".getBytes("ISO-8859-1"));
		w.close();
		File out = new File(tmp, "badout");
		try {
			build(bad, out);
			fail("build passed");
		} catch (BuildException e) {
			assertFalse(new File(out, "Bad.class").exists());
		}
		assertTrue(System.err == oldErr && System.out == oldOut);
	}
}
