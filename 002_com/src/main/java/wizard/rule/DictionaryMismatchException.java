/*
 * IOException subtype carrying only a message, passed unchanged to IOException.
 */
package wizard.rule;

import java.io.IOException;

public class DictionaryMismatchException extends IOException {
    public DictionaryMismatchException (String msg) {
	super(msg);
    }
}
