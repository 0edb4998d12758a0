/*
 * A task that computes and returns an Object result and may throw any Exception while doing so.
 */
package com.ellelia.concurrent;

public interface Callable
{
	Object call() throws Exception;
}
