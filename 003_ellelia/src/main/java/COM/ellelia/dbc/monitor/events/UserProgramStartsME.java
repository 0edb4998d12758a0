package com.ellelia.dbc.monitor.events;

import java.io.Serializable;
import java.util.Date;

/**
 * Sent by the contract runtime when the monitored program starts.
 */
public class UserProgramStartsME implements Serializable
{
	static final long serialVersionUID = 1927536093431563917L;

	public UserProgramStartsME ()
	{
		_time = System.currentTimeMillis();
	}

	public long getTime () { return _time; }

	public String toString ()
	{
		return "User program started: " + new Date(_time);
	}

	private final long _time;
}
