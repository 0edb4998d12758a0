package com.ellelia.app;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

import org.junit.Test;

/**
 * A script action runs its commands through the App's actions (named by their Command value),
 * each with its arguments, and stops at the first command that aborts.
 */
public class ScriptActionTest {

	@Test
	public void runsCommandsUntilOneAborts() throws Exception {
		SmallApp app = new SmallApp();
		final Vector ran = new Vector();
		AbstractAction say = new AbstractAction() {
			public void actionPerformed(ActionEvent e) { ran.addElement(((ScriptEvent) e).getArgs()); }
		};
		say.putValue(App.nlCMD, "say");
		app.addAction("script", say);
		AbstractAction stop = new AbstractAction() {
			public void actionPerformed(ActionEvent e) { ((ScriptEvent) e).abort("stopped"); }
		};
		stop.putValue(App.nlCMD, "stop");
		app.addAction("script", stop);
		ScriptAction script = new ScriptAction();
		script.commands.addElement("say hello there");
		script.commands.addElement("stop");
		script.commands.addElement("say never");
		script.actionPerformed(null);
		assertEquals("[hello there]", ran.toString());
		assertEquals("stopped", app.messages.lastElement());
	}
}
