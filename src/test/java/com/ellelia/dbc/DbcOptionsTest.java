/*
 * Checks how DbcOptions finds and merges the jcontract.preferences file by pointing user.home and
 * jcontract.home at temporary folders. The install's file is read first, then a file in the user
 * folder takes over, and options changed on a clone and reset back are read again by load. The
 * finally block restores both properties and reloads so that later tests see the real settings. A
 * second test sets and refuses default concurrency values on a clone.
 */
package com.ellelia.dbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The preferences file: where it is found, its defaults, -set pairs and storing.
 */
public class DbcOptionsTest {
    @Test
    public void preferencesFileIsFoundSetAndStored() throws Exception {
        File tmp = Files.createTempDirectory("prefs").toFile();
        File user = new File(tmp, "user"), home = new File(tmp, "home");
        user.mkdirs();
        home.mkdirs();
        Files.write(new File(home, "jcontract.preferences").toPath(), "Monitor.Type=GUI\n".getBytes());
        // setProperty returns the previous value, which is kept for restoring in finally;
        // jcontract.home may have been unset, hence the null check there.
        String oldUser = System.setProperty("user.home", user.getPath());
        String oldHome = System.setProperty("jcontract.home", home.getPath());
        try {
            DbcOptions.load(false);
            assertEquals("GUI", DbcOptions.instance().monitorType());    // the install's file
            assertTrue(DbcOptions.instance().isTagEnabled("pre"));      // a default
            Files.write(new File(user, "jcontract.preferences").toPath(), "Instrumentation.@pre=false\n".getBytes());
            DbcOptions.load(false);
            assertFalse(DbcOptions.instance().isTagEnabled("pre"));     // the user's file comes first
            // Monitor.Type is now TEXT although the install's file says GUI, so once a user file
            // exists the install file's value no longer applies.
            assertEquals("TEXT", DbcOptions.instance().monitorType());

            DbcOptions o = (DbcOptions) DbcOptions.getOptions().clone();
            assertEquals("CHECK_FATAL_ERROR", o.checkPair("Monitor.Colour=red"));
            assertEquals("value should be true or false", o.checkPair("Instrumentation.@post=maybe"));
            assertNull(o.checkPair("Monitor.Type=NONE"));
            o.setPair("Monitor.Type=NONE", false);
            assertEquals("TEXT", DbcOptions.instance().monitorType());  // the clone only
            // resetOptionsTo followed by load gives NONE, while @pre stays off as the user file
            // set it.
            DbcOptions.resetOptionsTo(o);
            DbcOptions.load(false);
            assertEquals("NONE", DbcOptions.instance().monitorType());
            assertFalse(DbcOptions.instance().isTagEnabled("pre"));
        } finally {
            System.setProperty("user.home", oldUser);
            if (oldHome == null) System.clearProperty("jcontract.home"); else System.setProperty("jcontract.home", oldHome);
            DbcOptions.load(false);
            COM.ellelia.util.UIO.rmdir(tmp.getPath());
        }
    }

    @Test
    public void defaultConcurrencyFlag() {
        DbcOptions o = (DbcOptions) DbcOptions.instance().clone();
        assertNull(o.processDefaultConcurrencyFlag("guarded"));
        assertEquals("guarded", o.defaultConcurrency());
        assertTrue(o.processDefaultConcurrencyFlag("serial").startsWith("-Zdefault_concurrency: should be"));
    }
}
