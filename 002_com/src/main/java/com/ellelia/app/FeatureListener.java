package com.ellelia.app;

/**
 * Told when a feature is added to or removed from the App.
 */
public interface FeatureListener {
	public void addedFeature(Object feature);
	public void removedFeature(Object feature);
}
