/*
 * An InterruptedException subtype that carries a caller-supplied duration alongside an optional
 * message.
 */
package com.ellelia.concurrent;

public class TimeoutException extends InterruptedException {
	
	public final long duration;
	
	public TimeoutException(long duration) {
		this.duration= duration;
	}
	
	public TimeoutException(long duration, String s) {
		super(s);
		this.duration= duration;
	}
}
