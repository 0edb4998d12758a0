package wizard.autocreate;

/**
 * The dictionary lacks a node or property the sample needs; the message names it.
 */
public class InvalidDictionaryException extends AutoCreateFailedException {
	public InvalidDictionaryException() {
		super();
	}

	public InvalidDictionaryException(String message) {
		super(message);
	}
}
