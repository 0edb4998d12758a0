/*
 * Gives access to a JTabbedPane held by the implementing class.
 */
package com.ellelia.gui;

import javax.swing.JTabbedPane;

public interface TabPaneProvider
{
	JTabbedPane getTabPane();
}
