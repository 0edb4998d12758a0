/*
 * Unchecked exception the native wrappers throw when a library is not loaded or a native call
 * fails.
 */
package com.ellelia.nativecode;

public class NativeCodeException extends RuntimeException {
    public NativeCodeException() {
    }

    public NativeCodeException(String detail) {
        super(detail);
    }
}
