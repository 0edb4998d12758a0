/*
 * Feeds recorded javac output for an instrumented A.java through JavacOutputParser, with a filter
 * that calls JavacMapper.mapJavacErrorMessage. It checks that only the file and line at the head
 * of each message change. A shell process plays javac: it copies the text to standard error and
 * exits with 1.
 */
package com.ellelia.dbc.ci;

import static org.junit.Assert.assertEquals;

import COM.ellelia.util.CF.LineMapInfo;
import COM.ellelia.util.JavacEM_error;
import COM.ellelia.util.JavacEM_filter;
import COM.ellelia.util.JavacOutputParser;
import COM.ellelia.util.ResizableArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * javac's messages on an instrumented source (JDK 17 form) are read whole and brought back to the
 * original file and line; other output passes unchanged.
 */
public class JavacMapperTest {
    @Test
    public void messagesAreMappedToTheOriginalLines() throws Exception {
        String javacOutput = "/tmp/jc1/A.java:16: error: cannot find symbol\n"
            + "jcontract.Runtime.check(\"pre\", (nosuch > 0), \"nosuch > 0\");\n"
            + "                                ^\n"
            + "  symbol:   variable nosuch\n"
            + "  location: class A\n"
            + "/tmp/jc1/A.java:30: warning: [deprecation] stop() in Thread has been deprecated\n"
            + "        t.stop();\n"
            + "         ^\n"
            + "1 error\n"
            + "1 warning\n";
        File f = File.createTempFile("javac", ".txt");
        Files.write(f.toPath(), javacOutput.getBytes("ISO-8859-1"));
        // The path is quoted with single quotes in the shell command, so a temporary path with
        // spaces still works.
        Process p = new ProcessBuilder("sh", "-c", "cat '" + f + "' >&2; exit 1").start();

        ResizableArray map = new ResizableArray();
        map.set(16, new LineMapInfo(12));
        map.set(30, new LineMapInfo(20));
        final InstrumentationInfo info = new InstrumentationInfo(null, map);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new JavacOutputParser(p).processMessages(new PrintStream(bytes, true), new JavacEM_filter() {
            public JavacEM_error filter(JavacEM_error e) {
                return JavacMapper.mapJavacErrorMessage(e, "/src/A.java", info);
            }
        });
        assertEquals(1, new JavacOutputParser(p).getExitValue());
        f.delete();
        String expected = javacOutput.replace("/tmp/jc1/A.java:16:", "/src/A.java:12:")
            .replace("/tmp/jc1/A.java:30:", "/src/A.java:20:");
        // Line separators in the PrintStream output become "\n" so that the comparison holds on
        // any platform.
        assertEquals(expected, bytes.toString().replace(System.lineSeparator(), "\n"));
    }
}
