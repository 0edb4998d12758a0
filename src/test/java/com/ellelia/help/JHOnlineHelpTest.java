package com.ellelia.help;

import static org.junit.Assert.*;

import javax.help.CSH;
import javax.swing.JButton;

import org.junit.Test;

/**
 * JHOnlineHelp opens the help set that ships with it and shows the topic of a page path.
 */
public class JHOnlineHelpTest {

	@Test
	public void opensTheHelpSetAndShowsATopic() throws Exception {
		JHOnlineHelp help = new JHOnlineHelp("com/ellelia/help/jhelp/Help.hs", "com.ellelia.help.JHOnlineHelp");
		assertTrue(help.isLoaded());
		help.show("tools/batches.htm");
		assertEquals("tools_batcheshtm", help.hb.getCurrentID().id);
		JButton b = new JButton();
		help.setHelp(b, "index.htm");
		assertEquals("indexhtm", CSH.getHelpIDString(b));

		assertFalse(new JHOnlineHelp("no/such/Help.hs", "com.ellelia.help.JHOnlineHelp").isLoaded());
	}
}
