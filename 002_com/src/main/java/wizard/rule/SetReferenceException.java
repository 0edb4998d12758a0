package wizard.rule;

/**
 * Thrown when text refers to a set label that cannot be resolved.
 */
public class SetReferenceException extends Exception {
	public SetReferenceException() {
		super();
	}

	public SetReferenceException(String message) {
		super(message);
	}
}
