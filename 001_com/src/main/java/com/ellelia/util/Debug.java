/*
 * Static stopwatch and memory report: startClock records the current time, and getElapsed returns
 * the milliseconds since then.
 */
package com.ellelia.util;

/**
 * Utility class for timing and memory usage.
 */
public class Debug {
	private static long startTime = 0;
	
public static long getElapsed() {
	long curr = System.currentTimeMillis();
	// Before startClock is called, startTime is 0, so the result is milliseconds since the epoch.
	return curr - startTime;
}
public static void showMemoryUsage() {
	Runtime 			rt = Runtime.getRuntime();
	// Requests garbage collection first so that free memory reflects reclaimed objects, as far as
	// the JVM honors the request.
	rt.gc();
	System.out.println("Free memory=" + rt.freeMemory());
}
public static void startClock() {
	startTime = System.currentTimeMillis();
}
}
