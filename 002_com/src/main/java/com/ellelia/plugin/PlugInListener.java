package com.ellelia.plugin;

/**
 * Told after a plug-in has started and before it shuts down.
 */
public interface PlugInListener {
	public void afterStartUp(PlugIn plugIn);
	public void beforeShutDown(PlugIn plugIn);
}
