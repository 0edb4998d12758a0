/*
 * Runs the DbcJavac driver in a separate JVM from the jar of a TempInstall. It then loads the
 * instrumented classes from the output folder and runs StackDemo with an argument that picks which
 * contract to break. Each ContractException is checked for kind, original file and line, the line
 * being found by searching Stack.java for the contract text. Other tests check that bad contract
 * options, contracts that do not compile and sources outside the install's examples make the
 * driver exit with 1 and write no class file.
 */
package com.ellelia.dbc.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import com.ellelia.dbc.TempInstall;

import jcontract.ContractException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dbc_javac on the install's example (Stack, StackDemo), as a user runs it from the install's
 * jar: compile, then run the instrumented classes with the runtime on the class path.
 */
public class DbcJavacTest {
    /**
     * One install serves the whole class; each test writes to its own output folder under root, so
     * outputs do not mix.
     */
    private static TempInstall install;
    private static File tmp, examples, stack;
    private String err;

    @BeforeClass
    public static void setUp() throws Exception {
        install = new TempInstall();
        tmp = install.root;
        examples = install.examples;
        stack = new File(examples, "Stack.java").getCanonicalFile();
        com.ellelia.dbc.DbcOptions.instance().setOption("Monitor.Type", "NONE");   // the runtime starts no monitor
    }

    @AfterClass
    public static void tearDown() {
        install.delete();
    }

    private static void write(File f, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /** Runs dbc_javac; gives its exit status, its output in err. */
    private int dbcJavac(String... args) throws Exception {
        // err holds the merged standard output and error of the last run, and the assertions print
        // it on failure.
        err = install.run("com.ellelia.dbc.drivers.DbcJavac", args);
        return install.exitCode;
    }

    private String path(String name) {
        return new File(examples, name).getPath();
    }

    /** Runs StackDemo in out with the argument; gives the exception it ends with, or null. */
    private static Throwable runDemo(File out, String what) throws Exception {
        // The parent is this test's class loader, so the jcontract classes StackDemo uses come
        // from there and match the ContractException the assertions cast to.
        URLClassLoader loader = new URLClassLoader(new URL[] { out.toURI().toURL() },
                                                   DbcJavacTest.class.getClassLoader());
        try {
            loader.loadClass("StackDemo").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] { what });
            return null;
        } catch (InvocationTargetException e) {
            // The exception thrown by main is unwrapped from the reflective call; a normal return
            // gives null.
            return e.getCause();
        }
    }

    /** The line of the occurrence (first, or last) of text in Stack.java. */
    private static int lineOf(String text, boolean last) throws IOException {
        List<String> lines = Files.readAllLines(stack.toPath());
        int found = -1;
        // Lines are numbered from 1. With last false the first match wins, and with last true each
        // later match overwrites found; no match gives -1.
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).contains(text) && (found == -1 || last))
                found = i + 1;
        return found;
    }

    private static void assertViolation(Throwable t, String kind, int line) {
        assertTrue(String.valueOf(t), t instanceof ContractException);
        ContractException e = (ContractException) t;
        assertEquals(kind, e.getKind());
        // The file name must be the canonical path, which is why stack was made canonical in
        // setUp.
        assertEquals(stack.getPath(), e.getFileName());
        assertEquals(line, e.getLineNumber());
        // the class file's line numbers are those of the original source
        assertEquals("Stack.java", e.getStackTrace()[0].getFileName());
        assertEquals(line, e.getStackTrace()[0].getLineNumber());
    }

    @Test
    public void instrumentsTheExampleAndChecksItsContracts() throws Exception {
        File out = new File(tmp, "out");
        assertEquals(err, 0, dbcJavac("-d", out.getPath(), "-classpath", install.jar.getPath(),
                                      path("Stack.java"), path("StackDemo.java")));
        assertTrue(new File(out, "Stack.class").isFile());
        assertEquals(null, runDemo(out, "ok"));
        // The expected line is looked up in Stack.java itself: the first occurrence for @pre and
        // @invariant, the last for "@post isEmpty()".
        assertViolation(runDemo(out, "pre"), "pre", lineOf("@pre !isEmpty()", false));
        assertViolation(runDemo(out, "post"), "post", lineOf("@post isEmpty()", true));
        assertViolation(runDemo(out, "invariant"), "invariant", lineOf("@invariant", false));
    }

    @Test
    public void preconditionsOffAreNotChecked() throws Exception {
        File out = new File(tmp, "out-nopre");
        // "-Z@pre" takes "off" as its own argument, placed before -d.
        assertEquals(err, 0, dbcJavac("-Z@pre", "off", "-d", out.getPath(), "-classpath", install.jar.getPath(),
                                      path("Stack.java"), path("StackDemo.java")));
        // pop on an empty stack passes @pre; the @assert after the decrement catches it
        assertViolation(runDemo(out, "pre"), "assert", lineOf("@assert count >= 0", false));
    }

    @Test
    public void contractThatDoesNotCompileIsReportedAtItsOriginalLine() throws Exception {
        File bad = new File(examples, "Bad.java");
        write(bad, "public class Bad {\n    /**\n     * @pre nosuch > 0\n     */\n    public void f(int x) {\n    }\n}\n");
        File out = new File(tmp, "out-bad");
        // Stack.java is compiled alongside, yet the driver exits with 1 because Bad.java fails.
        assertEquals(1, dbcJavac("-d", out.getPath(), "-classpath", install.jar.getPath(), bad.getPath(), path("Stack.java")));
        assertTrue(err, err.contains(bad.getCanonicalPath() + ":3: error: cannot find symbol"));
        assertFalse(new File(out, "Bad.class").exists());
    }

    /** Only the examples of the install that runs are free: $JCONTRACT_HOME names no other. */
    @Test
    public void sourceOutsideTheExamplesIsRefused() throws Exception {
        File src = new File(tmp, "src/examples/Mine.java");
        src.getParentFile().mkdirs();
        write(src, "public class Mine {\n}\n");
        File out = new File(tmp, "out-mine");
        // run removes any inherited JCONTRACT_HOME before adding env, so only this value is seen.
        // It points at a folder whose examples subfolder holds Mine.java, and clearing env in
        // finally keeps it from other tests.
        install.env.put("JCONTRACT_HOME", new File(tmp, "src").getPath());
        try {
            assertEquals(1, dbcJavac("-d", out.getPath(), src.getPath()));
        } finally {
            install.env.clear();
        }
        assertTrue(err, err.contains("no valid license"));
        assertFalse(new File(out, "Mine.class").exists());
    }

    /** The sources an argument file names are checked as those named on the command line. */
    @Test
    public void argumentFileIsRefusedForASourceOutsideTheExamples() throws Exception {
        File src = new File(tmp, "Other.java");
        write(src, "public class Other {\n}\n");
        File files = new File(tmp, "files.txt");
        write(files, src.getPath() + "\n");
        File out = new File(tmp, "out-argfile");
        // An "@" argument names a file that lists sources one per line.
        assertEquals(1, dbcJavac("-d", out.getPath(), "@" + files.getPath()));
        assertTrue(err, err.contains("no valid license"));
        assertFalse(new File(out, "Other.class").exists());

        // The same file, rewritten to list the install's two examples, is accepted and gives
        // classes whose @pre is checked.
        write(files, path("Stack.java") + "\n" + path("StackDemo.java") + "\n");
        assertEquals(err, 0, dbcJavac("-d", out.getPath(), "-classpath", install.jar.getPath(), "@" + files.getPath()));
        assertViolation(runDemo(out, "pre"), "pre", lineOf("@pre !isEmpty()", false));
    }

    @Test
    public void badContractOptionStopsBeforeCompiling() throws Exception {
        File out = new File(tmp, "out-opt");
        assertEquals(1, dbcJavac("-Z@pre", "sometimes", "-d", out.getPath(), path("Stack.java"), path("StackDemo.java")));
        assertTrue(err, err.contains("-Z@pre: should be of the form -Z@pre {on|off}"));
        // Without sources or -d the bad value is still reported, so the option is checked before
        // anything else.
        assertEquals(1, dbcJavac("-Z@pre", "sometimes"));
        assertTrue(err, err.contains("-Z@pre: should be of the form -Z@pre {on|off}"));
        assertEquals(1, dbcJavac("-Z@ensures", "on", "-d", out.getPath(), path("Stack.java"), path("StackDemo.java")));
        assertTrue(err, err.contains("-Z@ensures: unknown tag"));
        // None of the three runs creates the output folder.
        assertFalse(out.exists());
    }
}
