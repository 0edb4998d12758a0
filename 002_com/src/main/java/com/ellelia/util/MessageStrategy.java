package com.ellelia.util;

/**
 * Where Messages are posted: a console, a log, a stream.
 */
public interface MessageStrategy {
	public void post(Message m);
}
