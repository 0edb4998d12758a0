/*
 * Client for runtime events: the public constructor starts a new monitor process with -rt_port,
 * while the port constructor connects to a monitor that is already running and starts no process.
 */
package com.ellelia.dbc.monitor;

import COM.ellelia.util.Connection;
import COM.ellelia.util.Verbose;

public class RuntimeMonitorClient extends MonitorClient
{
	public RuntimeMonitorClient ()
	{
		super("-rt_port");
	}

	RuntimeMonitorClient (int runtimePort)
	{
		verbose("<init>: will connect to existing MonitorServer at rt_port " + runtimePort);
		connection = Connection.connectTo(runtimePort);
		verbose("<init>: connected");
	}

	private static void verbose (String message)
	{
		Verbose.println("RuntimeMonitorClient", message);
	}
}
