package com.ellelia.dbc.monitor;

import static org.junit.Assert.assertTrue;

import com.ellelia.dbc.TempInstall;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A monitored program's runtime starts the install's dbc_monitor by its bare name (found on PATH)
 * with the monitor type TEXT; the monitor connects back over localhost and prints what the program sends.
 */
public class MonitorServerTest
{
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
		TempInstall install = new TempInstall();
		try {
			File launcher = new File(install.home, "bin/dbc_monitor");
			Files.copy(new File(System.getProperty("basedir", "."), "003_ellelia/home/bin/dbc_monitor").toPath(),
					   launcher.toPath());
			launcher.setExecutable(true);
			Files.write(new File(install.user, "jcontract.preferences").toPath(),
						"Monitor.Type=TEXT\nMonitor.TEXT.Output=stdout\n".getBytes());
			install.env.put("PATH", launcher.getParent() + File.pathSeparator + System.getenv("PATH"));
			install.env.put("DBC_PREFERENCES", install.user.getPath());
			String out = install.run(Program.class.getName());

			assertTrue(out, out.contains("User program started"));
			assertTrue(out, out.contains("jcontract.ContractException: @pre violation in Stack.push: n > 0 (Stack.java:12)"));
			assertTrue(out, out.contains("at " + Program.class.getName() + ".main"));
			assertTrue(out, out.contains("instrumented classes loaded: 1, @pre checks: 2"));
			assertTrue(out, out.contains("User program exited"));
		} finally {
			install.delete();
		}
	}
}
