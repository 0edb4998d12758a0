/*
 * Runs construct on a background thread and then queues finished on the event dispatch thread.
 * start builds the thread once, with this instance as its Runnable. run lowers the priority and
 * wraps construct in a Callable, wrapped again in a TimedCallable when getTimeout is nonzero. It
 * passes that Callable to the inherited setter and runs the Runnable it returns on the worker
 * thread. start, clear and interrupt synchronize on the instance, so they see a consistent thread
 * field.
 */
package com.ellelia.swing;

import com.ellelia.concurrent.Callable;
import com.ellelia.concurrent.FutureResult;
import com.ellelia.concurrent.TimedCallable;

import javax.swing.SwingUtilities;

/** Provides threads for swing
 */
public abstract class SwingWorker extends FutureResult implements Runnable {
   private Object value;
   private Thread thread;

   /**
    * Drops the thread reference so the next start builds a new Thread; a Thread object cannot be
    * started twice.
    */
   public synchronized void clear() {
      super.clear();
      thread = null;
   }

   public abstract Object construct() throws Exception;

   /** Called on the event dispatching thread (not on the worker thread)
    * after the {@link #construct} method has returned.
    */
   protected void finished() 
   {
   }

   /** Returns the timeout to decide when SwingWorker shall be stopped.
    */
   public long getTimeout()
   {
      // Zero means no time limit; a subclass returning a positive value gets construct wrapped in
      // a TimedCallable.
      return 0;
   }

   /** Stops the thread.
    */
   public synchronized void interrupt() {
      if ( thread != null )
      {
         try
         {
            thread.interrupt();
         }
         catch( Exception e )
         {                                  
         }
      }

      // Records an InterruptedException through the inherited setException even when no thread was
      // ever started; exceptions thrown by Thread.interrupt are ignored.
      setException( new InterruptedException() );
   }

   public void run() {
      // Lower thread priority ASAP, to free up CPU
      int priority = Thread.currentThread().getPriority();
      // Drops one step and never below the minimum, e.g. priority 5 becomes 4.
      if ( priority > Thread.MIN_PRIORITY )
         Thread.currentThread().setPriority( priority-1 );

      // AWT objects are not thread safe, so finished() is called
      // using SwingUtilities.invokeLater().
      Callable callable = 
            new Callable()
            { 
               public Object call() throws Exception
               {
                  return construct();
               }
            };

      Runnable finishedCallback = 
            new Runnable()
            {
               public void run() 
               {
                  finished();
               }
            };

      long timeout = getTimeout();
      if ( timeout != 0 )
         // timed
         callable = 
               new TimedCallable
                     ( callable, timeout );

      Runnable setter = setter( callable );
      // Runs synchronously on this thread, so finished is queued only after the setter returns.
      setter.run();

      SwingUtilities.invokeLater( finishedCallback );
   }

   public synchronized void start() {
      // Reuses an existing thread, so a second start needs clear first or Thread.start throws
      // IllegalThreadStateException.
      if ( thread == null )
         thread = new Thread ( this );

      thread.start ();
   }

} //class
