package com.ellelia.dbc.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import jcontract.ContractException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dbc_javac on the install's example (Stack, StackDemo), as a user runs it: compile, then run the
 * instrumented classes with the runtime on the class path.
 */
public class DbcJavacTest {
    private static File tmp, examples, stack;
    private static String runtime, oldHome, oldUserHome;
    private String err;

    @BeforeClass
    public static void setUp() throws Exception {
        tmp = Files.createTempDirectory("dbcjavac").toFile();
        examples = new File(tmp, "home/examples");
        examples.mkdirs();
        File shipped = new File(System.getProperty("basedir", "."), "003_ellelia/home/examples");
        for (String name : new String[] { "Stack.java", "StackDemo.java" })
            Files.copy(new File(shipped, name).toPath(), new File(examples, name).toPath());
        stack = new File(examples, "Stack.java").getCanonicalFile();
        File userHome = new File(tmp, "user");
        userHome.mkdirs();
        write(new File(userHome, "jcontract.preferences"), "Monitor.Type=NONE\n");
        oldHome = System.setProperty("jcontract.home", new File(tmp, "home").getPath());
        oldUserHome = System.setProperty("user.home", userHome.getPath());
        runtime = new File(ContractException.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        DbcDriver.exitJVM = false;
    }

    @AfterClass
    public static void tearDown() {
        DbcDriver.exitJVM = true;
        restore("jcontract.home", oldHome);
        restore("user.home", oldUserHome);
        COM.ellelia.util.UIO.rmdir(tmp.getPath());
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    private static void write(File f, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /** Runs dbc_javac; gives its exit status, its stderr in err. */
    private int dbcJavac(String... args) throws IOException {
        PrintStream saved = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bytes, true));
        try {
            return new DbcJavac(args).runAll();
        } catch (IllegalStateException e) {  // exit(status) when the JVM is not to be ended
            return Integer.parseInt(e.getMessage().replaceAll(".*exit status (\\d+).*", "$1"));
        } finally {
            System.setErr(saved);
            err = bytes.toString();
        }
    }

    private String path(String name) {
        return new File(examples, name).getPath();
    }

    /** Runs StackDemo in out with the argument; gives the exception it ends with, or null. */
    private static Throwable runDemo(File out, String what) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { out.toURI().toURL() },
                                                   DbcJavacTest.class.getClassLoader());
        try {
            loader.loadClass("StackDemo").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] { what });
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause();
        }
    }

    /** The line of the occurrence (first, or last) of text in Stack.java. */
    private static int lineOf(String text, boolean last) throws IOException {
        List<String> lines = Files.readAllLines(stack.toPath());
        int found = -1;
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).contains(text) && (found == -1 || last))
                found = i + 1;
        return found;
    }

    private static void assertViolation(Throwable t, String kind, int line) {
        assertTrue(String.valueOf(t), t instanceof ContractException);
        ContractException e = (ContractException) t;
        assertEquals(kind, e.getKind());
        assertEquals(stack.getPath(), e.getFileName());
        assertEquals(line, e.getLineNumber());
        // the class file's line numbers are those of the original source
        assertEquals("Stack.java", e.getStackTrace()[0].getFileName());
        assertEquals(line, e.getStackTrace()[0].getLineNumber());
    }

    @Test
    public void instrumentsTheExampleAndChecksItsContracts() throws Exception {
        File out = new File(tmp, "out");
        assertEquals(err, 0, dbcJavac("-d", out.getPath(), "-classpath", runtime,
                                      path("Stack.java"), path("StackDemo.java")));
        assertTrue(new File(out, "Stack.class").isFile());
        assertEquals(null, runDemo(out, "ok"));
        assertViolation(runDemo(out, "pre"), "pre", lineOf("@pre !isEmpty()", false));
        assertViolation(runDemo(out, "post"), "post", lineOf("@post isEmpty()", true));
        assertViolation(runDemo(out, "invariant"), "invariant", lineOf("@invariant", false));
    }

    @Test
    public void preconditionsOffAreNotChecked() throws Exception {
        File out = new File(tmp, "out-nopre");
        assertEquals(err, 0, dbcJavac("-Z@pre", "off", "-d", out.getPath(), "-classpath", runtime,
                                      path("Stack.java"), path("StackDemo.java")));
        // pop on an empty stack passes @pre; the @assert after the decrement catches it
        assertViolation(runDemo(out, "pre"), "assert", lineOf("@assert count >= 0", false));
    }

    @Test
    public void contractThatDoesNotCompileIsReportedAtItsOriginalLine() throws Exception {
        File bad = new File(examples, "Bad.java");
        write(bad, "public class Bad {\n    /**\n     * @pre nosuch > 0\n     */\n    public void f(int x) {\n    }\n}\n");
        File out = new File(tmp, "out-bad");
        assertEquals(1, dbcJavac("-d", out.getPath(), "-classpath", runtime, bad.getPath(), path("Stack.java")));
        assertTrue(err, err.contains(bad.getCanonicalPath() + ":3: error: cannot find symbol"));
        assertFalse(new File(out, "Bad.class").exists());
    }

    @Test
    public void sourceOutsideTheExamplesIsRefused() throws Exception {
        File src = new File(tmp, "src/Mine.java");
        src.getParentFile().mkdirs();
        write(src, "public class Mine {\n}\n");
        File out = new File(tmp, "out-mine");
        assertEquals(1, dbcJavac("-d", out.getPath(), src.getPath(), path("Stack.java")));
        assertTrue(err, err.contains("no valid license"));
        assertFalse(new File(out, "Mine.class").exists());
    }

    @Test
    public void badContractOptionStopsBeforeCompiling() throws Exception {
        File out = new File(tmp, "out-opt");
        assertEquals(1, dbcJavac("-Z@pre", "sometimes", "-d", out.getPath(), path("Stack.java"), path("StackDemo.java")));
        assertTrue(err, err.contains("-Z@pre: should be of the form -Z@pre {on|off}"));
        assertEquals(1, dbcJavac("-Z@ensures", "on", "-d", out.getPath(), path("Stack.java"), path("StackDemo.java")));
        assertTrue(err, err.contains("-Z@ensures: unknown tag"));
        assertFalse(out.exists());
    }
}
