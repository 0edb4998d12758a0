/*
 * Carries a script command's argument text from App.execute to an action, which can stop the
 * script by calling abort; getArgList splits the text with QStringTokenizer.
 */
package com.ellelia.app;

import com.ellelia.util.QStringTokenizer;
import com.ellelia.util.QuoteMismatchException;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ScriptEvent extends ActionEvent {
	protected String args;
	String aborted = null;
	public ScriptEvent(Object obj, String args) {
		super(obj, ActionEvent.ACTION_PERFORMED, "");
		this.args = args;
	}
	/**
	 * A null reason records the generic failure text without showing anything; any other reason is
	 * shown first.
	 */
	public void abort(String reason) {
		if(reason == null) {
			reason = AppConstants.get("command.failed");
		} else {
			App.showMessage(reason);
		}
		aborted = reason;
	}
	public boolean aborted() {
		return aborted != null;
	}
	// CAUTION: returns null if args aren't formatted properly
	public Vector getArgList() {
		try {
			Vector vargs = new Vector();
			QStringTokenizer t = new QStringTokenizer(args);
			while(t.hasMoreTokens()) vargs.addElement(t.nextToken());
			return vargs;
		} catch(QuoteMismatchException e) {
			return null;
		}
	}
	public String getArgs() {
		return args;
	}
	public String getReason() {
		return aborted;
	}
}
