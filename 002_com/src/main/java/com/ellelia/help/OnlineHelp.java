package com.ellelia.help;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * Link between GUI components and a help backend. Each implementation decides how an ID maps to a
 * page.
 */
public interface OnlineHelp {

	/**
	 *  Turn on the top-level help key handler and make it return to
	 *  a specified ID.
	 */
	public void enable(JRootPane root, String startID);

	/**
	 * True when setVisible can actually bring up the help system.
	 */
	public boolean isLoaded();

	/**
	 * Add context-sensitive help for a button.
	 */
	public void setButtonHelp(AbstractButton button, String ID);

	/**
	 * Set help for when the user hits the HELP key over a component.
	 * The client component can get its own help if it needs to.
	 */
	public void setHelp(JComponent comp,HelpCallback callbackInfo);

	/**
	 * Overloaded version for use without a callback.
	 */
	public void setHelp(JComponent comp,String helpID);

	/**
	 * Show the help system if it's not already there. Not all versions of online help
	 * can do this; call isLoaded first to be sure.
	 */
	public void setVisible(boolean onOff);

	/**
	 *  Make sure the window is visible, and show a specific help page.
	 */
	public void show(String helpID);
}
