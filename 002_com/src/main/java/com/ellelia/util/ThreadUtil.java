/*
 * Interrupts a thread from a newly started helper thread, which holds the target's monitor during
 * the call; a SwingWorker is handled through its thread, and null is ignored.
 */
package com.ellelia.util;

import com.ellelia.swing.SwingWorker;

/**
 * ThreadUtilities.
 */
public class ThreadUtil {

	public static void interrupt(SwingWorker worker) {
		if (worker != null)
			interrupt(worker.getThread());
	}

	public static void interrupt(Thread thread) {
		if (thread == null)
			return;

		// interrupt the thread
		// in another thread.

		Runnable fireThreadInterrupt = new Runnable() {
			public void run() {
				synchronized (thread) {
					thread.interrupt();
				}
			}
		};

		new Thread(fireThreadInterrupt).start();
	}
}
