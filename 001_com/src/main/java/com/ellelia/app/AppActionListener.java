/*
 * Adapts ActionListener so that every UI-triggered event first clears the app's message, by
 * calling App.showMessage(null), and then runs the subclass's no-argument actionPerformed. The
 * method is final, so subclasses cannot skip the clearing.
 */
package com.ellelia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is an action listener that clears the app's message
 * bar before performing the action.
 */
public abstract class AppActionListener implements ActionListener {
    public abstract void actionPerformed();
    
    public final void actionPerformed(ActionEvent event) {
        // clear the last message from before, since this is
        // a UI triggered action
        App.showMessage(null);
        
        // call the actionPerformed
        actionPerformed();
    }
}
