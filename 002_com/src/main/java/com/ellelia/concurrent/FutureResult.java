package com.ellelia.concurrent;

import java.lang.reflect.InvocationTargetException;

/**
 * A result that is set once, by one thread, and waited for by others. setter(Callable) gives the
 * Runnable that computes it; get and timedGet wait for it. A Callable that throws sets its
 * exception, which get and timedGet rethrow wrapped in an InvocationTargetException.
 */
public class FutureResult
{
	/** The result, once ready. */
	protected Object value = null;

	/** True once a value or an exception is set. */
	protected boolean ready = false;

	/** The exception the computation threw, if any. */
	protected InvocationTargetException exception = null;

	public FutureResult()
	{
	}

	/**
	 * Returns a Runnable that calls the callable and sets the result (or the exception) from it.
	 */
	public Runnable setter(final Callable function)
	{
		return new Runnable()
		{
			public void run()
			{
				try
				{
					set(function.call());
				}
				catch (Throwable ex)
				{
					setException(ex);
				}
			}
		};
	}

	protected Object doGet() throws InvocationTargetException
	{
		if (exception != null)
		{
			throw exception;
		}
		return value;
	}

	/**
	 * Waits until the result is ready, then returns it.
	 */
	public synchronized Object get()
		throws InterruptedException, InvocationTargetException
	{
		while (!ready)
		{
			wait();
		}
		return doGet();
	}

	/**
	 * Waits at most msecs milliseconds for the result; throws TimeoutException if it is not ready
	 * by then.
	 */
	public synchronized Object timedGet(long msecs)
		throws TimeoutException, InterruptedException, InvocationTargetException
	{
		long startTime = (msecs <= 0) ? 0 : System.currentTimeMillis();
		long waitTime = msecs;
		if (ready)
		{
			return doGet();
		}
		else if (waitTime <= 0)
		{
			throw new TimeoutException(msecs);
		}
		else
		{
			for (;;)
			{
				wait(waitTime);
				if (ready)
				{
					return doGet();
				}
				waitTime = msecs - (System.currentTimeMillis() - startTime);
				if (waitTime <= 0)
				{
					throw new TimeoutException(msecs);
				}
			}
		}
	}

	/**
	 * Sets the result and wakes every waiting thread.
	 */
	public synchronized void set(Object newValue)
	{
		value = newValue;
		ready = true;
		notifyAll();
	}

	/**
	 * Sets the exception as the result and wakes every waiting thread.
	 */
	public synchronized void setException(Throwable ex)
	{
		exception = new InvocationTargetException(ex);
		ready = true;
		notifyAll();
	}

	/**
	 * Null if the result is not ready or the computation did not throw.
	 */
	public synchronized InvocationTargetException getException()
	{
		return exception;
	}

	public synchronized boolean isReady()
	{
		return ready;
	}

	/**
	 * Forgets the result, so that it can be computed again.
	 */
	public synchronized void clear()
	{
		value = null;
		exception = null;
		ready = false;
	}
}
