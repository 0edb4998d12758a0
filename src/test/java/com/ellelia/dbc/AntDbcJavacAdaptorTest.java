package com.ellelia.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Ant adapter in a real Ant run, jcontract.jar of an install on Ant's class path:
 * <javac compiler="com.ellelia.dbc.AntDbcJavacAdaptor"> on the install's example.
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

	private TempInstall install;

	@Before
	public void setUp() throws Exception {
		install = new TempInstall();
	}

	@After
	public void tearDown() {
		install.delete();
	}

	/** Runs Ant on the build file in its own JVM; gives Ant's output. */
	private String build(File src, File out) throws Exception {
		File buildFile = new File(install.root, "build.xml");
		FileOutputStream w = new FileOutputStream(buildFile);
		w.write(BUILD.getBytes("ISO-8859-1"));
		w.close();
		return install.run("org.apache.tools.ant.Main", "-f", buildFile.getPath(), "-Dsrc=" + src,
						   "-Dout=" + out, "-Druntime=" + install.jar);
	}

	/** The build compiles and instruments the example with the dbc parameters: @pre off, @invariant checked. */
	@Test(timeout = 60000)
	public void buildInstrumentsTheExample() throws Exception {
		File out = new File(install.root, "out");
		String log = build(install.examples, out);
		assertEquals(log, 0, install.exitCode);
		TempInstall.assertPreOffInvariantChecked(out);
	}

	/** A source that does not compile fails the build; Ant's JVM goes on to report it. */
	@Test(timeout = 60000)
	public void compileErrorFailsTheBuild() throws Exception {
		File bad = new File(install.examples, "bad");
		bad.mkdirs();
		FileOutputStream w = new FileOutputStream(new File(bad, "Bad.java"));
		w.write("public class Bad { int f() { return nosuch; } }\n".getBytes("ISO-8859-1"));
		w.close();
		File out = new File(install.root, "badout");
		String log = build(bad, out);
		assertTrue(log, log.contains("cannot find symbol") && log.contains("BUILD FAILED"));
		assertEquals(1, install.exitCode);
		assertFalse(new File(out, "Bad.class").exists());
	}
}
