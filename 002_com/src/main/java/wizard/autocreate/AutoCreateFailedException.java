package wizard.autocreate;

/**
 * No rule can be made from the sample; the message says why.
 */
public class AutoCreateFailedException extends Exception {
	public AutoCreateFailedException() {
		super();
	}

	public AutoCreateFailedException(String message) {
		super(message);
	}
}
