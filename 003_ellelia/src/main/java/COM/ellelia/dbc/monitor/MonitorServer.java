/*
 * Monitor side of the contract-violation link: main loads options, parseArgs picks a mode from the
 * port flags, and constructing a subclass connects according to that static mode. In on-the-fly
 * mode it connects to the on-the-fly client, opens a new listener, sends that listener's port over
 * the first connection, then waits for a runtime client; in runtime mode it connects straight to
 * the given port. Each connection is read on its own thread, and all events go into one shared
 * work queue whose dispatch hands them to the subclass's process method.
 */
package com.ellelia.dbc.monitor;

import COM.ellelia.util.Assert;
import COM.ellelia.util.Connection;
import COM.ellelia.util.Queue;
import COM.ellelia.util.SplashScreen;
import COM.ellelia.util.UError;
import COM.ellelia.util.Verbose;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.monitor.gui.MonitorServerGUI;

/**
 * MonitorServer receives Jcontract violation events from monitor clients over TCP/IP
 * connections and hands each event to the process method of its subclass.
 */
public abstract class MonitorServer
{
	/**
	 * Relies on mode having been set by parseArgs; with mode still 0 the default branch calls
	 * UError.NYI.
	 */
	protected MonitorServer ()
	{
		switch (mode) {
		case MODE_OTF:
			connectToOtf();
			break;
		case MODE_RUNTIME:
			connectToRuntime();
			break;
		default:
			UError.NYI();
			break;
		}
	}

	protected abstract void process (Object event);

	//---------------------------------------------------------------------------
	// implementation of MODE_OTF

	private void connectToOtf ()
	{
		verbose("connecting to OtfMonitorClient at: " + otfPort);
		otfConnection = Connection.connectTo(otfPort);
		verbose("connecting to OtfMonitorClient: done");

		otfEventThread = new Thread() {
				public void run ()
				{
					consumeOtfEvents();
				}
			};
		otfEventThread.start();

		// The listener is created before its port is sent so the runtime client can reach it, and
		// waitForConnected blocks until it does.
		runtimeConnection = new Connection();
		otfConnection.sendInt(runtimeConnection.getPort());

		verbose("waiting for RuntimeMonitorClient to connect");
		runtimeConnection.waitForConnected();
		verbose("waiting for RuntimeMonitorClient to connect: DONE");

		startRuntimeThread();
	}

	private void connectToRuntime ()
	{
		verbose("connecting to RuntimeMonitorClient at: " + runtimePort);
		runtimeConnection = Connection.connectTo(runtimePort);
		verbose("connecting to RuntimeMonitorClient: done");

		startRuntimeThread();
	}

	private void startRuntimeThread ()
	{
		runtimeEventThread = new Thread() {
				public void run ()
				{
					consumeRuntimeEvents();
				}
			};
		runtimeEventThread.start();
	}

	private void consumeOtfEvents ()
	{
		Object event;
		// A null from recvObjectRR ends the loop, which is how a closed client connection shows up
		// here.
		while ((event = otfConnection.recvObjectRR()) != null) {
			workQueue.post(event);
		}
		verbose("consumeOtfEvents: OtfMonitorClient exited");
	}

	private void consumeRuntimeEvents ()
	{
		Object event;
		while ((event = runtimeConnection.recvObjectRR()) != null) {
			workQueue.post(event);
		}
		// The dispatch thread is a daemon: wait until the events read are processed.
		workQueue.drain(10000);
		verbose("consumeRuntimeEvents: RuntimeMonitorClient exited");
	}

	//---------------------------------------------------------------------------
	// implementation

	private Queue workQueue = new WorkQueue(this);

	/**
	 * Each flag consumes the following argument, and a missing or unparsable value exits with
	 * status 1. Example: "-rt_port 5000 -type TEXT" gives runtimePort 5000 and mode MODE_RUNTIME;
	 * giving both ports fails the Assert.check.
	 */
	private static void parseArgs (String[] argv)
	{
		int argc = argv.length;
		for (int i=0; i < argc; i++) {
			String arg = argv[i];
			if (arg.equals("-rt_port")) {
				if (++i >= argc) exitWithError("argument to -rt_port missing");
				try {
					runtimePort = Integer.parseInt(argv[i]);
				}
				catch (Exception e) {
					exitWithError("invalid argument to -rt_port: " + argv[i]);
				}
			}
			else if (arg.equals ("-otf_port")) {
				if (++i >= argc) exitWithError ("argument to -otf_port missing");
				try {
					otfPort = Integer.parseInt(argv[i]);
				}
				catch (Exception e) {
					exitWithError("invalid argument to -otf_port: " + argv[i]);
				}
			}
			else if (arg.equals("-type")) {
				if (++i >= argc) exitWithError ("argument to -type missing");
				monitorType = argv[i];
			}
			else {
				exitWithError("unknown flag: " + argv[i]);
			}
		}

		if (otfPort > 0) {
			Assert.check (runtimePort == 0);
			mode = MODE_OTF;
		}
		else if (runtimePort > 0) {
			Assert.check (otfPort == 0);
			mode = MODE_RUNTIME;
		}
		else {
			UError.NYI();
		}
	}

	private static void exitWithError (String message)
	{
		System.err.println("OnTheFlyServer: " + message);
		System.exit(1);
	}

	private static void verbose (String message)
	{
		Verbose.println("MonitorServer", message);
	}

	private static final int MODE_OTF = 1;
	private static final int MODE_RUNTIME = 2;

	/**
	 * Zero until parseArgs selects MODE_OTF or MODE_RUNTIME; the constructor reads it.
	 */
	private static int mode;
	private static int runtimePort; // is 0 if MODE_OTF
	private static int otfPort; // is 0 if MODE_RUNTIME
	private static Connection runtimeConnection;
	private static Connection otfConnection;
	private static String monitorType;

	/**
	 * Static nested class, so the owning server is passed in and held in order to reach its
	 * process method.
	 */
	private static class WorkQueue extends Queue
	{
		public boolean dispatch (Object event)
		{
			// Delegates each queued event to the subclass's process method.
			owner.process(event);
			return true;
		}
		private WorkQueue (MonitorServer owner) {
			this.owner = owner;
		}
		private final MonitorServer owner;
	}

	private Thread otfEventThread;
	private Thread runtimeEventThread;


	/**
	 * Options are loaded before parsing so that a missing -type can fall back to the configured
	 * monitor type. Constructing a server subclass makes the connections; NONE builds no server,
	 * and an unknown type reports NYI and then falls back to text output.
	 */
	public static void main (String[] argv)
	{
		DbcOptions.load (true);

		parseArgs(argv);

		// Get the type of communication/display desired
		if (monitorType == null) {
			monitorType = DbcOptions.instance().monitorType();
		}
		if (monitorType.equals("TEXT")) {
			new MonitorServerLM();
		}
		else if (monitorType.equals("NONE")) {
			System.out.println("Monitor.NONE is selected");
		}
		else if (monitorType.equals("GUI")) {
			SplashScreen splash = SplashScreen.showJContractSplashScreen();
			new MonitorServerGUI();
			splash.disposeScreen();
		}
		else {
			UError.NYI(monitorType);
			new MonitorServerLM();
		}
	}
}
