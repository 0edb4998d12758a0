package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Preferences page; apply commits the edited values.
 */
public abstract class PreferencesPanel extends JPanel implements Applyable {
	protected PreferencesPanel() {
		super();
	}

	protected PreferencesPanel(LayoutManager mgr) {
		super(mgr);
	}

	public abstract void apply();

	/**
	 * Does nothing unless overridden.
	 */
	public void applyNotThisTime() {
	}

	/**
	 * Override this method in a subclass to avoid a dialog being closed if your
	 * panel has incorrect or missing data in certain fields.
	 */
	public boolean isOkToClose() {
		return true;
	}
}
