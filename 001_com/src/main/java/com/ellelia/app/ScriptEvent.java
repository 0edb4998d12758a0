/*
 * Action event that carries a script command's raw argument string, lets the handler mark the
 * command as aborted with a reason, and splits the arguments into tokens with QStringTokenizer.
 */
package com.ellelia.app;

import com.ellelia.util.QStringTokenizer;
import com.ellelia.util.QuoteMismatchException;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ScriptEvent extends ActionEvent {
    protected	String	    args;
		/**
		 * A null value means not aborted; aborted() and getReason both read this field.
		 */
		String	    aborted = null;

    public ScriptEvent(Object source, String args) {
	super(source, ActionEvent.ACTION_PERFORMED, "");
	this.args = args;
    }
    public void abort(String reason) {
	// With no reason a default text is recorded silently; an explicit reason is also shown to the
	// user.
	if (reason == null)
	    reason = "command failed";
	else
	    App.showMessage(reason);
	this.aborted = reason;
    }
    public boolean aborted() { return aborted != null; }
    /**
     * Returns null on mismatched quotes, so callers must tell null apart from an empty Vector,
     * which is what blank arguments give.
     */
    public Vector getArgList() {
	try {
	    Vector qst = new Vector();
	    QStringTokenizer st = new QStringTokenizer(args);
	    while (st.hasMoreTokens())
		qst.addElement(st.nextToken());
	    return qst;
	} catch (QuoteMismatchException e) {
	    return null;
	}
    }
    public String getArgs() { return args; }
    public String getReason() { return aborted; }
}
