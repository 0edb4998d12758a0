package com.ellelia.dbc.monitor;

/**
 * MonitorServerLM prints the received violation events as text through a DummyMonitorClient.
 */
class MonitorServerLM extends MonitorServer
{
	/**
	 * The print client is created on the first event, so its version banner appears just before
	 * the first violation.
	 */
	protected void process (Object event)
	{
		if (_lmClient == null) {
			_lmClient = new DummyMonitorClient(true);
		}
		_lmClient.post(event);
	}

	private DummyMonitorClient _lmClient;
}
