package com.ellelia.gui;

import java.awt.Component;

/**
 * Makes the component that edits this object.
 */
public interface ControlFactory {
	public Component createControl();
}
