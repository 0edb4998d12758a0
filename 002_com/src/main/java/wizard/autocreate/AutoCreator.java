package wizard.autocreate;

/**
 * Builds rules from a sample the user gives. A dictionary hands one out through
 * NodeDictionary.createAutoCreator(), and the dictionary's popup menu offers it.
 */
public interface AutoCreator {

	/** Shows the window in which the user enters the sample. */
	public void showGui();

	/** Closes that window, if it is open. */
	public void removeGui();
}
