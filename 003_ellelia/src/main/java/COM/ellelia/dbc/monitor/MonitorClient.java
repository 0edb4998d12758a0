package com.ellelia.dbc.monitor;

import COM.ellelia.util.Connection;
import COM.ellelia.util.UExec;
import COM.ellelia.util.Verbose;

import com.ellelia.dbc.DbcOptions;

import java.io.IOException;

/**
 * Base for clients that send violation events to a MonitorServer over a Connection.
 */
public abstract class MonitorClient
{
	/**
	 * Requires connection to be set. The no-argument constructor leaves it null unless a subclass
	 * assigns it.
	 */
	public void post (Object event)
	{
		connection.sendObjectRR(event);
	}

	/**
	 * 0 means no runtime port is known.
	 */
	public int getRuntimePort ()
	{
		return 0;
	}

	/**
	 * Ends the connection, so the monitor reads the end of its stream, and waits up to
	 * waitMillis for a monitor this client started to finish.
	 */
	public void close (long waitMillis)
	{
		if (connection != null)
			connection.close();
		if (monitorProcess != null && waitMillis > 0) {
			try {
				monitorProcess.waitFor(waitMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		}
	}

	//---------------------------------------------------------------------------
	// implementation

	MonitorClient (String serverArg)
	{
		// The listening connection is created first so its port can be passed to dbc_monitor,
		// which connects back to it.
		connection = new Connection();
		int myPort = connection.getPort();

		verbose("<init>: MonitorServer will connect to " + serverArg + ' ' + myPort);

		// serverArg is the flag, -otf_port or -rt_port, that selects the server's mode.
		String[] cmd = new String[] {
			"dbc_monitor", serverArg, Integer.toString(myPort), "-type", DbcOptions.instance().monitorType(),
		};
		try {
			monitorProcess = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			// If the process cannot be started, the constructor returns without waiting for a
			// connection.
			return;
		}

		UExec.showProcessOutput(monitorProcess);
		// Blocks until the started monitor connects.
		connection.waitForConnected();

		verbose("<init>: MonitorServer connected");
	}

	MonitorClient ()
	{
		// no monitor process is started; subclasses set up their own output
	}

	private static void verbose (String message)
	{
		Verbose.println("RuntimeMonitorClient", message);
	}

	// Instance fields

	Connection connection;
	private Process monitorProcess;
}
