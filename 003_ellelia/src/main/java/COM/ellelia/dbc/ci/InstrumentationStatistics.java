package com.ellelia.dbc.ci;

import java.io.Serializable;

/**
 * Counts of the instrumentation done so far (classes loaded, classes instrumented), as the
 * monitor's Specification Progress tree shows them.
 */
public class InstrumentationStatistics implements Serializable
{
	static final long serialVersionUID = 5823350473712295714L;

	public InstrumentationStatistics (int numClassesLoaded, int numClassesInstrumented)
	{
		_numClassesLoaded = numClassesLoaded;
		_numClassesInstrumented = numClassesInstrumented;
	}

	public int getNumClassesLoaded () { return _numClassesLoaded; }
	public int getNumClassesInstrumented () { return _numClassesInstrumented; }

	public String toString ()
	{
		return "InstrumentationStatistics: classes loaded: " + _numClassesLoaded
			+ ", classes instrumented: " + _numClassesInstrumented;
	}

	private final int _numClassesLoaded;
	private final int _numClassesInstrumented;
}
