package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;
import COM.ellelia.util.WebBrowser;

import java.awt.Frame;

/**
 * Opens the Web Browser with the Support page.
 */
class SupportMI extends GMenuItem {
    SupportMI(Frame f) {
		super( "Support", f );
		// setMnemonic(char) maps a lowercase letter to its key, so 's' works the same as 'S'.
		setMnemonic( 's' );
    }

	protected void action() {
		new WebBrowser(getParentFrame(), "http://www.vendor.example/products/jcontract/support");
	}
}
