/*
 * Supplies the key and the factory that ResultWindowManager.getWindow uses to find or create a
 * window.
 */
package com.ellelia.gui;

public interface ResultWindowUser
{
	ResultWindow createResultWindow(Console console);
	Object getResultWindowID();	
}
