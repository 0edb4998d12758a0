package com.ellelia.swing;

import com.ellelia.concurrent.Callable;
import com.ellelia.concurrent.FutureResult;
import com.ellelia.concurrent.TimedCallable;

import javax.swing.SwingUtilities;

/**
 * SwingWorker is designed for situations where you need to have a long
 * running task run in a background thread.
 * After the task has been completed, a <code>finished</code> method
 * is called on the event-dispatching thread
 */
public abstract class SwingWorker extends FutureResult implements Runnable
{
	private Object value;
	private Thread thread;

	/**
	 * Also forgets the thread, so the next start() creates a new one. A Thread can be started only
	 * once.
	 */
	public synchronized void clear()
	{
		super.clear();
		thread = null;
	}
	
	/**
	 * Compute the value to be returned by the <code>get</code> method.
	 * Must be implemented
	 */
	abstract public Object construct() throws Exception;

	/**
	 * Called on the event-dispatching thread (not on the worker thread)
	 * after the <code>construct</code> method has returned. Default is to do nothing.
	 */
	protected void finished()
	{}
	
	/**
	 * Null before the first start() and after clear().
	 */
	public synchronized Thread getThread()
	{
		return thread;
	}

	/**
	 * Get the timeout for the constructor method.
	 * Default is 0, no timeout.
	 */
	public long getTimeout()
	{
		return 0;
	}

	/**
	 * Interrupt this worker's <code>Thread</code>, if it exists.
	 */
	public synchronized void interrupt()
	{
		if (thread != null)
		{
			try
			{
				thread.interrupt();
			}
			catch(Exception ex)
			{
				//Ignore.  We've given it our best shot
			}
		}
		// Records an InterruptedException as the result even when no thread exists.
		setException(new InterruptedException());
	}
	
	/**
	 * Determine if the worker thread has been interrupted.
	 */
	public synchronized boolean isInterrupted()
	{
		if (thread == null)
		{
			return false;
		}		
		return thread.isInterrupted();
	}
		
	/**
	 * This method is not intended to be called directly by the user, use start()
	 */
	public void run() 
	{
		// Lower the priority of this thread. This makes sure
		// the event dispatch thread gets all the cycles it needs.
		int priority = Thread.currentThread().getPriority();
		// The priority drops by one step and never goes below MIN_PRIORITY.
		if (priority > Thread.MIN_PRIORITY) 
		{
			Thread.currentThread().setPriority(priority - 1);
		}
		
		//Create the job as a callable
		Callable job = new Callable()
		{
			public Object call() throws Exception
			{
				return construct();
			}
		};
		
		//Create a Runnable for the finished method
		Runnable callFinished = new Runnable()
		{
			public void run()
			{
				finished();
			}
		};
		
		//Use a timed callable only if a timeout is set
		long timeout = getTimeout();
		// A timeout of 0 means no limit. Any other value wraps the job in a TimedCallable.
		if (timeout != 0)
		{
			job = new TimedCallable(job, timeout);
		}
		
		//Create a view runnable to set the result of the job
		Runnable view = setter(job);
		
		//Run the job callable
		view.run();
		
		//Run the finished method in the event dispatching thread
		SwingUtilities.invokeLater(callFinished);
	}
	
	/**
	 * Start the worker thread
	 */
	public synchronized void start() 
	{
		// The same Thread object is reused, so calling start() a second time needs clear() first.
		if (thread == null)
		{
			thread = new Thread(this);
		}
		thread.start();
	}
}
