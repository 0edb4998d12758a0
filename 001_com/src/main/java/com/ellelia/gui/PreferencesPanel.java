/*
 * Abstract Swing panel for one page of settings; subclasses build their controls through either
 * constructor and implement apply to push the values shown into the running system.
 */
package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class PreferencesPanel extends JPanel {
    /**
     * Constructs a new <tt>PreferencesPanel</tt>.
     */
    protected PreferencesPanel() {
        super();
    }

    /**
     * Constructs a new <tt>PreferencesPanel</tt> with the specified
     * <tt>LayoutManager</tt>.
     *
     * @param manager the <tt>LayoutManager</tt> used by this
     *                <tt>PreferencesPanel</tt>
     */
    protected PreferencesPanel(LayoutManager manager) {
        super(manager);
    }

    /**
     * Applies the displayed configuration settings to the system.
     */
    public abstract void apply();
}
