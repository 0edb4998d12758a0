/*
 * Unchecked exception for paths that must not run. The no-argument form supplies a fixed message,
 * and the other passes the caller's message on.
 */
package com.ellelia.util;

/**
 * Design-by-contract feature. Indicates code that should never be
 * reachable.
 */
public class UnreachableCodeException
  extends RuntimeException
{
  /**
   * Default constructor.
   */
  public UnreachableCodeException() {
    super("Unreachable Code Exception");
  }

  /**
   * Constructor which adds your message.
   */
  public UnreachableCodeException(String errMsg) {
    super(errMsg);
  }
}
