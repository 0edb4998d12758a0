/*
 * Unchecked exception thrown when a native library is missing or a native call fails.
 */
package com.ellelia.nativecode;

public class NativeCodeException extends RuntimeException {

  public NativeCodeException() {
  }

  public NativeCodeException(String msg) {
    super(msg);
  }
}
