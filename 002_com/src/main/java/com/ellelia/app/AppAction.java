/*
 * Runs action after clearing the application's message display, so each run starts with no earlier
 * message shown.
 */
package com.ellelia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AppAction extends AbstractAction {
	public abstract void action(ActionEvent e);
   public final void actionPerformed (ActionEvent e) {
		App.showMessage(null);
		action(e);
	}
}
