package COM.ellelia.util;

/**
 * Thrown when a call into native code fails.
 */
public class NativeCodeException extends RuntimeException
{
	public NativeCodeException(String message) {
		super(message);
	}
}
