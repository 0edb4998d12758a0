package com.ellelia.dbc.monitor;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A monitored program's runtime starts dbc_monitor by its bare name (found on PATH) with the
 * monitor type TEXT; the monitor connects back over localhost and prints what the program sends.
 */
public class MonitorServerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The monitored program: an instrumented class loaded, two checks, one of them failing. */
	public static class Program
	{
		public static void main (String[] args)
		{
			jcontract.Runtime.classLoaded("Stack");
			jcontract.Runtime.check("pre", true, "n > 0", "Stack", "push", "Stack.java", 12);
			try {
				jcontract.Runtime.check("pre", false, "n > 0", "Stack", "push", "Stack.java", 12);
			} catch (jcontract.ContractException e) {
			}
		}
	}

	@Test(timeout = 30000)
	public void theTextMonitorPrintsTheViolationsAndStatisticsTheProgramSends () throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String cp = System.getProperty("java.class.path");
		File bin = tmp.newFolder("bin");
		File launcher = new File(bin, "dbc_monitor");
		write(launcher, "#!/bin/sh\nexec '" + java + "' -cp '" + cp + "' "
			+ MonitorServer.class.getName() + " \"$@\"\n");
		launcher.setExecutable(true);
		File prefs = tmp.newFolder("prefs");
		write(new File(prefs, "jcontract.preferences"), "Monitor.Type=TEXT\nMonitor.TEXT.Output=stdout\n");

		ProcessBuilder pb = new ProcessBuilder(java, "-cp", cp, Program.class.getName());
		pb.environment().put("PATH", bin.getPath() + File.pathSeparator + System.getenv("PATH"));
		pb.environment().put("DBC_PREFERENCES", prefs.getPath());
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = readAll(p.getInputStream());
		p.waitFor();

		assertTrue(out, out.contains("User program started"));
		assertTrue(out, out.contains("jcontract.ContractException: @pre violation in Stack.push: n > 0 (Stack.java:12)"));
		assertTrue(out, out.contains("at " + Program.class.getName() + ".main"));
		assertTrue(out, out.contains("instrumented classes loaded: 1, @pre checks: 2"));
		assertTrue(out, out.contains("User program exited"));
	}

	private static void write (File f, String text) throws Exception
	{
		Writer w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private static String readAll (InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toString();
	}
}
