package jcontract;

import java.io.Serializable;

/**
 * Counts of what the contract runtime did in a running program: instrumented classes
 * initialized and the checks run of each kind. Sent to dbc_monitor as a copy.
 */
public class RuntimeStatistics implements Serializable, Cloneable
{
	static final long serialVersionUID = 3297413551906470286L;

	public int getNumInstClassesInitialized () { return _numInstClassesInitialized; }
	public int getNumPreExecuted () { return _numPreExecuted; }
	public int getNumPostExecuted () { return _numPostExecuted; }
	public int getNumInvariantExecuted () { return _numInvariantExecuted; }
	public int getNumConcurrencyExecuted () { return _numConcurrencyExecuted; }
	public int getNumAssertExecuted () { return _numAssertExecuted; }

	synchronized void classInitialized ()
	{
		_numInstClassesInitialized++;
	}

	/**
	 * Counts one check of the given kind; kinds without a counter ("exception") are not counted.
	 */
	synchronized void checkExecuted (String kind)
	{
		if ("pre".equals(kind)) _numPreExecuted++;
		else if ("post".equals(kind)) _numPostExecuted++;
		else if ("invariant".equals(kind)) _numInvariantExecuted++;
		else if ("concurrency".equals(kind)) _numConcurrencyExecuted++;
		else if ("assert".equals(kind)) _numAssertExecuted++;
	}

	synchronized RuntimeStatistics copy ()
	{
		try {
			return (RuntimeStatistics) clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public synchronized String toString ()
	{
		return "RuntimeStatistics: instrumented classes loaded: " + _numInstClassesInitialized
			+ ", @pre checks: " + _numPreExecuted
			+ ", @post checks: " + _numPostExecuted
			+ ", @invariant checks: " + _numInvariantExecuted
			+ ", @concurrency checks: " + _numConcurrencyExecuted
			+ ", @assert checks: " + _numAssertExecuted;
	}

	private int _numInstClassesInitialized;
	private int _numPreExecuted;
	private int _numPostExecuted;
	private int _numInvariantExecuted;
	private int _numConcurrencyExecuted;
	private int _numAssertExecuted;
}
