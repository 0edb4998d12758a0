/*
 * A File carrying two progress counters, an input size and an output size, which callers set and
 * compare.
 */
package com.ellelia.file;

import java.io.File;

/**
 * This class represents a file being read from and give information
 * about the read state.
 */
public class ReadFile extends File
{
	protected long inputSize;
	protected long outputSize;

	public ReadFile(String name)
	{
		super(name);
	}

	public final long getInputSize()
	{
		return inputSize;
	}

	public final long getOutputSize()
	{
		return outputSize;
	}

	public final boolean isFinished()
	{
		// Both counters start at zero, so a new instance reports finished until setInputSize sets
		// a larger total.
		return outputSize >= inputSize;
	}

	public final void setInputSize(long chars)
	{
		inputSize = chars;
	}

	public final void setOutputSize(long chars)
	{
		outputSize = chars;
	}
}
