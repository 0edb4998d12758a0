package com.ellelia.memprof;

import java.io.Serializable;

/**
 * The memory use of a running program at one moment, as the monitor's Memory Profiler shows it.
 */
public class MemoryInfo implements Serializable
{
	static final long serialVersionUID = -4410263702337105874L;

	/**
	 * Takes the current heap figures of this JVM.
	 */
	public MemoryInfo ()
	{
		Runtime rt = Runtime.getRuntime();
		_totalMemory = rt.totalMemory();
		_usedMemory = _totalMemory - rt.freeMemory();
	}

	/**
	 * For example "1234 KB of 16384 KB".
	 */
	public String toString ()
	{
		return (_usedMemory / 1024) + " KB of " + (_totalMemory / 1024) + " KB";
	}

	private final long _usedMemory;
	private final long _totalMemory;
}
