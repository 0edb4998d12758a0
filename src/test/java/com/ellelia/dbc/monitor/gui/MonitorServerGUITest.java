/*
 * Plays the monitored program's runtime against an in-process GUI monitor. startMonitor opens a
 * Connection and starts MonitorServer.main on another thread, pointed at that connection's port.
 * It then waits for the monitor to connect back and picks out the MainFrame the monitor opened,
 * along with its InformationPanel. The test sends events and statistics with sendObjectRR and
 * reads the panel's trees on the event thread. The static connection, frame and panel are shared
 * by the class and released once in close.
 */
package com.ellelia.dbc.monitor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.ellelia.util.Connection;
import COM.ellelia.util.SourceInfoIF;
import COM.ellelia.util.tree.TreeObject;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.monitor.MonitorServer;
import com.ellelia.dbc.monitor.events.UserProgramExitedME;
import com.ellelia.dbc.monitor.events.UserProgramStartsME;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import jcontract.ConcurrencyException;
import jcontract.ContractException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dbc_monitor -type GUI connected to a (test) runtime over localhost: what the program sends shows
 * in the window's trees.
 */
public class MonitorServerGUITest
{
	private static Connection runtime;
	private static MainFrame frame;
	private static InformationPanel panel;
	/** The folder of the violation's original file: this test's source is found there. */
	private static final File TESTS = new File(System.getProperty("basedir", "."), "src/test/java").getAbsoluteFile();

	@BeforeClass
	public static void startMonitor () throws Exception
	{
		// the runtime of this JVM (used to make the events) starts no monitor of its own
		DbcOptions.instance().setOption("Monitor.Type", "NONE");
		// Counts one loaded Stack class in this JVM's runtime, whose statistics are sent to the
		// monitor later.
		jcontract.Runtime.classLoaded("Stack");
		// Frames that already exist are recorded, so the search below takes only the window the
		// monitor opens.
		java.util.List before = java.util.Arrays.asList(Frame.getFrames());
		runtime = new Connection();
		// main runs on its own thread so this method can go on to wait for the connection and the
		// window.
		new Thread() {
			public void run ()
			{
				// -rt_port gives the monitor the port to connect back to.
				MonitorServer.main(new String[] { "-rt_port", "" + runtime.getPort(), "-type", "GUI" });
			}
		}.start();
		runtime.waitForConnected();
		// Polls up to 100 times, 50 ms apart (about 5 seconds), for a showing MainFrame that was
		// not in the earlier list.
		for (int i = 0; frame == null && i < 100; i++) {
			Frame[] frames = Frame.getFrames();
			for (int j = 0; j < frames.length; j++)
				if (frames[j] instanceof MainFrame && frames[j].isShowing() && !before.contains(frames[j]))
					frame = (MainFrame) frames[j];
			Thread.sleep(50);
		}
		// A null tip means the panel is matched by type alone.
		panel = (InformationPanel) find(frame, InformationPanel.class, null);
	}

	@AfterClass
	public static void close ()
	{
		runtime.close();
		frame.dispose();
	}

	@Test(timeout = 20000)
	public void theTreesShowTheLatestCountsAndEachViolationWithItsFrames () throws Exception
	{
		runtime.sendObjectRR(new UserProgramStartsME());
		// Sent as a plain String, unlike the event objects around it; the window title is later
		// expected to end with Stack.
		runtime.sendObjectRR("FCL:Stack");
		// One passing check is counted in this JVM's runtime before the first statistics snapshot
		// is sent.
		jcontract.Runtime.check("pre", true, "n > 0", "Stack", "push", "Stack.java", 12);
		runtime.sendObjectRR(jcontract.Runtime.getStatistics());
		// The violation's file lies under TESTS, so the monitor looks for frame sources beside it.
		ContractException pre = violation();
		runtime.sendObjectRR(pre);
		ContractException already = new ContractException("concurrency", null, "Account", "deposit", "Account.java", 7);
		// The concurrency violation wraps an earlier ContractException; the last child of its tree
		// node names the current thread as the one already executing.
		runtime.sendObjectRR(new ConcurrencyException("sequential", "Account", "withdraw", "Account.java", 12, already));
		jcontract.Runtime.check("pre", true, "n > 0", "Stack", "push", "Stack.java", 12);
		// Read after the second passing check, so it counts every @pre check run in this JVM so
		// far, including the failing one in violation.
		int pres = jcontract.Runtime.getStatistics().getNumPreExecuted();
		runtime.sendObjectRR(jcontract.Runtime.getStatistics());
		// The count from the last message sent is awaited, which gives the monitor time to show
		// the earlier messages before the trees are read.
		waitFor("@pre checks: " + pres);

		final TreeObject violations = panel.getContractViolationsTree();
		final String[] s = new String[6];
		final int[] n = new int[2];
		// Trees are read on the event thread, where the monitor updates them.
		SwingUtilities.invokeAndWait(new Runnable() { public void run () {
			s[0] = frame.getTitle();
			n[0] = violations.getChildCount();
			s[1] = violations.getChildAt(0).toString();
			// The first violation has one child per stack frame of pre, which the assertion below
			// compares.
			n[1] = violations.getChildAt(0).getChildCount();
			TreeObject concurrency = violations.getChildAt(1);
			s[2] = concurrency.getChildAt(concurrency.getChildCount() - 1).toString();
			// s[4] is the top frame, inside violation in this class; s[5] is the bottom frame,
			// whose source is not beside the violation's file.
			s[4] = ((SourceInfoIF) violations.getChildAt(0).getChildAt(0)).getAbsolutePath();
			s[5] = ((SourceInfoIF) violations.getChildAt(0).getChildAt(n[1] - 1)).getAbsolutePath();
		}});
		assertTrue(s[0], s[0].endsWith("Stack"));
		assertEquals(2, n[0]);
		assertEquals("@pre violation in Stack.push: n > 0", s[1]);
		assertEquals(pre.getStackTrace().length, n[1]);
		// a frame's source is looked up beside the violation's file; one not there keeps the frame's path
		assertEquals(new File(TESTS, "com/ellelia/dbc/monitor/gui/MonitorServerGUITest.java").getPath(), s[4]);
		assertFalse(s[5], new File(s[5]).isAbsolute());
		assertEquals("Already executing in thread \"" + Thread.currentThread().getName() + '"', s[2]);

		// Reset empties the trees while the program runs; after its exit Reset is disabled
		final AbstractButton reset = (AbstractButton) find(frame, AbstractButton.class, "Resets");
		// Reset and both reads run in one event-thread task, so no other update can land between
		// them.
		SwingUtilities.invokeAndWait(new Runnable() { public void run () {
			reset.doClick();
			n[0] = violations.getChildCount();
			// The progress tree's second child is the @pre checks line, expected to read 0 after
			// the reset.
			s[3] = panel.getRuntimeProgressInformationTree().getChildAt(1).toString();
		}});
		assertEquals(0, n[0]);
		assertEquals("@pre checks: 0", s[3]);
		runtime.sendObjectRR(new UserProgramExitedME());
		// Polls for up to about 5 seconds for the exit event to disable Reset.
		for (int i = 0; i < 100 && reset.isEnabled(); i++)
			Thread.sleep(50);
		assertTrue(!reset.isEnabled());
	}

	private static ContractException violation ()
	{
		try {
			jcontract.Runtime.check("pre", false, "n > 0", "Stack", "push", new File(TESTS, "Stack.java").getPath(), 12);
		} catch (ContractException e) {
			return e;
		}
		return null;
	}

	private static void waitFor (String runtimeProgressLine) throws Exception
	{
		for (int i = 0; i < 200; i++) {
			if (runtimeProgressLine.equals(panel.getRuntimeProgressInformationTree().getChildAt(1).toString()))
				return;
			Thread.sleep(50);
		}
		assertEquals(runtimeProgressLine, panel.getRuntimeProgressInformationTree().getChildAt(1).toString());
	}

	/** The first component of the type (and tooltip start) inside c. */
	private static Component find (Container c, Class type, String tip)
	{
		// Depth-first: each child is tested before its descendants, and the first match in that
		// order is returned. A non-null tip matches only an AbstractButton whose tooltip starts
		// with it, so with a tip no other component type can match.
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]) && (tip == null || (cs[i] instanceof AbstractButton
					&& ((AbstractButton) cs[i]).getToolTipText() != null
					&& ((AbstractButton) cs[i]).getToolTipText().startsWith(tip))))
				return cs[i];
			if (cs[i] instanceof Container) {
				Component f = find((Container) cs[i], type, tip);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
