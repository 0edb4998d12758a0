package com.ellelia.concurrent;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs a Callable in its own thread and waits at most a given time for it. When the time is up the
 * thread is interrupted and call() throws a TimeoutException.
 */
public class TimedCallable implements Callable
{
	private final Callable function;
	private final long millis;

	public TimedCallable(Callable function, long millis)
	{
		this.function = function;
		this.millis = millis;
	}

	public Object call() throws Exception
	{
		FutureResult result = new FutureResult();
		Thread thread = new Thread(result.setter(function));
		thread.start();
		try
		{
			return result.timedGet(millis);
		}
		catch (InterruptedException e)
		{
			// A timeout, or this thread interrupted while waiting: the job is stopped either way.
			thread.interrupt();
			throw e;
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getTargetException();
			if (t instanceof Exception)
			{
				throw (Exception) t;
			}
			throw e;
		}
	}
}
