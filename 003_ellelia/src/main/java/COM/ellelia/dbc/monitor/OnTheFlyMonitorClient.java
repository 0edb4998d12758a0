/*
 * Client that starts a monitor with -otf_port, then reads one int: the runtime port that
 * MonitorServer sends after opening its listener.
 */
package com.ellelia.dbc.monitor;

import COM.ellelia.util.Verbose;

class OnTheFlyMonitorClient extends MonitorClient
{
	OnTheFlyMonitorClient()
	{
		super("-otf_port");

		_runtimePort = connection.recvInt();

		verbose("<init>: _runtimePort = " + _runtimePort);
	}

	public int getRuntimePort ()
	{
		return _runtimePort;
	}

	private static void verbose (String message)
	{
		Verbose.println("OnTheFlyMonitorClient", message);
	}

	private int _runtimePort;
}
