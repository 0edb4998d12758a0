package com.ellelia.dbc.monitor;

import COM.ellelia.util.UIO;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.DbcUtil;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Monitor client that prints violations to a text stream instead of sending them over a connection.
 */
public class DummyMonitorClient extends MonitorClient
{
	public DummyMonitorClient () {
		this(false);
	}

	/**
	 * Output goes to the target named by Monitor.TEXT.Output. If that cannot be opened, the stack
	 * trace is printed and System.out is used instead.
	 */
	DummyMonitorClient (boolean showVersion) {
		String fileName = DbcOptions.instance().getOption("Monitor.TEXT.Output");
		try {
			output = UIO.getPrintStreamFor(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			output = System.out;
		}
		if (showVersion) {
			output.println("Jcontract: " + DbcOptions.getVersionMessage());
		}
	}

	/**
	 * Overrides the connection-based post; this class never sets connection.
	 */
	public void post (Object event)
	{
		DbcUtil.showViolation(event, output);
	}

	// Instance fields

	private PrintStream output;
}
