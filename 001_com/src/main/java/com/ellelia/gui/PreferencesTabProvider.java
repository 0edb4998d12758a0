/*
 * Pairs a display name with a PreferencesPanel, so a tabbed settings interface can ask each
 * provider for its tab label and its content.
 */
package com.ellelia.gui;

public interface PreferencesTabProvider {
    /**
     * Returns the name of the tab as it will be displayed in the tabbed
     * interface.
     *
     * @return the name of the tab as it will be displayed in the tabbed
     *         interface
     */
    public String getTabName();

    /**
     * Returns the panel that will be displayed in the tab.
     *
     * @return the panel that will be displayed in the tab
     */
    public PreferencesPanel getTabPanel();
}
