package com.ellelia.tool;

import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.UniqueNameProvider;

/**
 * This class is a unique name provider for <code>Usable</code> 
 * objects.
 *
 */
public class UniqueToolNameProvider extends UniqueNameProvider {
	/**
	 * This constructor takes the objects to be used
	 * for creating a unique name for another object.
	 */
	public UniqueToolNameProvider(NamedObjectProvider provider) {
		// All naming behaviour comes from UniqueNameProvider, and this subclass adds nothing to
		// it.
		super(provider);
	}

}
