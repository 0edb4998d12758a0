package com.ellelia.tool;

/**
 * An OutputProvider with a name, shown as its submenu in the add-output menu.
 */
public interface NamedOutputProvider extends OutputProvider {
	public String getOutputProviderName();
}
