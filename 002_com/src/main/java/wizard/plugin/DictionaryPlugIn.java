/*
 * Abstract PlugIn subtype whose setActive override ignores the requested state.
 */
package wizard.plugin;

import com.ellelia.plugin.PlugIn;

public abstract class DictionaryPlugIn extends PlugIn {
	
	public DictionaryPlugIn() {
		super();
	}

	public void setActive(boolean active) {
	}
}
