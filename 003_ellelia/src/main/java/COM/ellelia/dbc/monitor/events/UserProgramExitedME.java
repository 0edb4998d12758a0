package com.ellelia.dbc.monitor.events;

import java.io.Serializable;
import java.util.Date;

/**
 * Sent by the contract runtime from its shutdown hook when the monitored program exits.
 */
public class UserProgramExitedME implements Serializable
{
	static final long serialVersionUID = -6302460118409217584L;

	public UserProgramExitedME ()
	{
		_time = System.currentTimeMillis();
	}

	public long getTime () { return _time; }

	public String toString ()
	{
		return "User program exited: " + new Date(_time);
	}

	private final long _time;
}
