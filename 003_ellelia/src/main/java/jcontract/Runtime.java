package jcontract;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.monitor.MonitorClient;
import com.ellelia.dbc.monitor.RuntimeMonitorClient;
import com.ellelia.dbc.monitor.events.UserProgramExitedME;
import com.ellelia.dbc.monitor.events.UserProgramStartsME;
import com.ellelia.memprof.MemoryInfo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The contract runtime: the calls that instrumented classes make. It counts the checks in
 * RuntimeStatistics, throws a ContractException for a failed check, and reports to dbc_monitor.
 * On first use it reads the preference Monitor type: for TEXT or GUI it starts dbc_monitor
 * through a RuntimeMonitorClient and sends the start, the first class loaded ("FCL:name"), each
 * violation with the statistics, and from a shutdown hook the statistics, memory and the exit.
 * NONE starts no monitor.
 */
public final class Runtime
{
	private Runtime () {}

	/**
	 * Called once from the static initializer of each instrumented class.
	 */
	public static void classLoaded (String className)
	{
		statistics.classInitialized();
		boolean first = startMonitor();
		if (first)
			post("FCL:" + className);
	}

	/**
	 * Counts one check of kind ("pre", "post", "invariant", "assert", "exception",
	 * "concurrency"); when !ok reports the violation and throws it.
	 */
	public static void check (String kind, boolean ok, String condition, String className,
		String methodName, String file, int line)
	{
		statistics.checkExecuted(kind);
		if (ok)
			return;
		ContractException e = new ContractException(kind, condition, className, methodName, file, line);
		violation(e);
		throw e;
	}

	/**
	 * Entry to a sequential method of target. The same thread may enter again (recursion or
	 * another sequential method); a second thread gets a ConcurrencyException that tells where
	 * the first thread is.
	 */
	public static void enterSequential (Object target, String className, String methodName,
		String file, int line)
	{
		statistics.checkExecuted("concurrency");
		Thread me = Thread.currentThread();
		Owner owner;
		synchronized (sequentialOwners) {
			owner = (Owner) sequentialOwners.get(target);
			if (owner == null) {
				sequentialOwners.put(target, new Owner(me, className, methodName, file, line));
				return;
			}
			if (owner.thread == me) {
				owner.depth++;
				return;
			}
		}
		ContractException already = new ContractException("concurrency", null, owner.className,
			owner.methodName, owner.file, owner.line, owner.thread.getName());
		already.setStackTrace(userFrames(owner.thread.getStackTrace()));
		ConcurrencyException e = new ConcurrencyException(
			"sequential method entered while thread \"" + owner.thread.getName() + "\" executes "
				+ owner.className + '.' + owner.methodName,
			className, methodName, file, line, already);
		violation(e);
		throw e;
	}

	/**
	 * Exit from a sequential method of target, by the thread that entered it.
	 */
	public static void exitSequential (Object target)
	{
		synchronized (sequentialOwners) {
			Owner owner = (Owner) sequentialOwners.get(target);
			if (owner == null || owner.thread != Thread.currentThread())
				return;
			if (--owner.depth < 0)
				sequentialOwners.remove(target);
		}
	}

	/**
	 * A copy of the counts so far.
	 */
	public static RuntimeStatistics getStatistics ()
	{
		return statistics.copy();
	}

	//---------------------------------------------------------------------------
	// implementation

	private static void violation (ContractException e)
	{
		e.setStackTrace(userFrames(e.getStackTrace()));
		startMonitor();
		post(e);
		post(statistics.copy());
	}

	/**
	 * The frames below the runtime's own, so the first shown is the instrumented method.
	 */
	private static StackTraceElement[] userFrames (StackTraceElement[] frames)
	{
		String runtime = Runtime.class.getName();
		int first = 0;
		while (first < frames.length && (frames[first].getClassName().equals(runtime)
										|| frames[first].getClassName().startsWith(runtime + '$')))
			first++;
		StackTraceElement[] result = new StackTraceElement[frames.length - first];
		System.arraycopy(frames, first, result, 0, result.length);
		return result;
	}

	/**
	 * Starts the monitor the first time it is called; returns true that time only.
	 */
	private static synchronized boolean startMonitor ()
	{
		if (monitorStarted)
			return false;
		monitorStarted = true;
		monitorType = DbcOptions.instance().monitorType();
		if ("NONE".equals(monitorType))
			return true;
		monitor = new RuntimeMonitorClient();
		post(new UserProgramStartsME());
		java.lang.Runtime.getRuntime().addShutdownHook(new Thread("jcontract.Runtime exit") {
				public void run ()
				{
					post(statistics.copy());
					post(new MemoryInfo());
					post(new UserProgramExitedME());
					// TEXT: the started monitor prints through this JVM, so wait for it to finish
					monitor.close("TEXT".equals(monitorType) ? 10000 : 0);
				}
			});
		return true;
	}

	private static void post (Object event)
	{
		MonitorClient m = monitor;
		if (m == null)
			return;
		synchronized (m) {
			m.post(event);
		}
	}

	private static final class Owner
	{
		Owner (Thread thread, String className, String methodName, String file, int line)
		{
			this.thread = thread;
			this.className = className;
			this.methodName = methodName;
			this.file = file;
			this.line = line;
		}
		final Thread thread;
		final String className;
		final String methodName;
		final String file;
		final int line;
		int depth;
	}

	private static final RuntimeStatistics statistics = new RuntimeStatistics();
	private static final Map sequentialOwners = new IdentityHashMap();
	private static boolean monitorStarted;
	private static String monitorType;
	private static volatile MonitorClient monitor;
}
