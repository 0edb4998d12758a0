package com.ellelia.util;

/**
 * Exception to be thrown if any code that was previously considered
 * unreachable (e.g., by ignoring the possibility of an IOException
 * that never actually occurs) ever is reached.
 * Because it is assumed that this will not happen during the normal
 * course of program execution, this exception extends RuntimeException,
 * and thus should not have to be caught or declared.
 */
public class UnreachableCodeException extends RuntimeException {


	/**
	 * The message comes from the "unreachable.code.exception" resource key.
	 */
	public UnreachableCodeException() {
		super(UtilConstants.get("unreachable.code.exception"));
	}


	public UnreachableCodeException(String message) {
		super(message);
	}


	/**
	 * Only the cause's message, or its class name when there is none, is kept; cause itself is not
	 * attached. cause must be non-null.
	 */
	public UnreachableCodeException(Throwable cause) {
		super((cause.getMessage() != null) ? cause.getMessage() : cause.getClass().getName());
	}
}
