/*
 * Runs a stored list of command strings through the app in order, stopping at the first command
 * whose execute call returns false.
 */
package com.ellelia.app;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;

public class ScriptAction extends AbstractAction {
    App app = App.getApp();
    /**
     * Each element is cast to String in actionPerformed, so anything else placed here fails with a
     * ClassCastException.
     */
    Vector commands = new Vector();

    public void actionPerformed(ActionEvent e) {
	String		command;
	Enumeration	en = commands.elements();

	while (en.hasMoreElements()) {
	    command = (String)en.nextElement();
	    if (!app.execute(command))
		break;
	}
    }
}
