/*
 * Keeps the application's locale and plug-in set and persists them between runs with Java
 * serialization, while subclasses supply window layout values and defaults. initialize loads the
 * preferences file through getSavedPreferences and falls back to setDefaults on any failure. The
 * file starts with the concrete class name, followed by whatever writeExternal produces, and
 * readExternal reads back in that same order. The constructor registers save with the app's exit
 * hook, so the current values are written on every exit.
 */
package com.ellelia.app;

import com.ellelia.gui.Hideable;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.tool.ActionSet;
import com.ellelia.util.NotYetImplementedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Locale;

public abstract class Preferences {
    private App	app;
    protected Locale locale;
    protected PlugInSet plugInSet;
    /**
     * Format number that writeExternal writes first; readExternal accepts only 1 and 2.
     */
    private static final int version = 2;

    protected Preferences(App app) {
	this.locale = Locale.getDefault();
	this.plugInSet = new PlugInSet();
        this.app = app;
	app.atExit(new AppExitListener() {
	    public void appExiting() { save(); }
	});
    }

    public abstract void	    setDefaults();
    public abstract int		    getConsoleX();
    public abstract int		    getConsoleY();
    public Locale		    getLocale() { return locale; }
    public PlugInSet		    getPlugInSet() { return plugInSet; }
    public void			    getSavedPreferences()
				throws IOException, ClassNotFoundException {
	FileInputStream     fis = new FileInputStream(app.getPreferencesFile());
	try {
	    ObjectInputStream   ois = new ObjectInputStream(fis);
	    String		    s = ois.readUTF();
	    // A file written by a different Preferences subclass is rejected as ClassNotFoundException,
	    // which makes initialize report it and load defaults.
	    if (!s.equals(this.getClass().getName()))
		throw new ClassNotFoundException(s);
	    readExternal(ois);
	} finally {
	    fis.close();
	}
    }
    public abstract int 	    getSplitPaneDivider();
    public abstract int 	    getSplitPaneHeight();
    public abstract int 	    getSplitPaneWidth();
    public ActionSet		    getToolActionSet() {
	throw new NotYetImplementedException();
    }
    public void			    initialize() {
	try {
	    getSavedPreferences();
	} catch (Exception e) {
	    // A missing file is the normal first-run case, so defaults are loaded without any message;
	    // every other failure is shown before defaults are applied.
	    if (!(e instanceof FileNotFoundException)) {
		App.showMessage("Exception loading preferences: " + e);
		e.printStackTrace();
	    }
	    setDefaults();
	}
    }
    protected void		    readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException {
	int vers = in.readInt();
	// Case 2 falls through into case 1, so a version 1 file only lacks the locale and keeps the
	// default set in the constructor. Any other value, including 0 or a negative number, throws.
	switch (vers) {
	case 2:
	    locale = (Locale) in.readObject();
	case 1:
	    break;
	default:
	    throw new java.io.IOException(
		    "Preferences version " + vers + " is newer than this application.");
	}
	// The plug-in set comes after the version-specific fields in both versions, matching the write
	// order in writeExternal.
	plugInSet = PlugInSet.readFrom(in);
    }
    public void			    save() {
	File		    file = app.getPreferencesFile();
	// The data is written to this sibling file first, so a failed write leaves the existing
	// preferences file untouched.
	File		    tmpfile = new File(file.getAbsolutePath() + "-saving");

	ObjectOutputStream  oos = null;
	try {
	    oos = new ObjectOutputStream(new FileOutputStream(tmpfile));
	    oos.writeUTF(this.getClass().getName());
	    writeExternal(oos);
	    // oos is cleared after a successful close so the catch block does not close it a second
	    // time.
	    oos.close(); oos = null;
	    // The old file is deleted before the rename; if the rename then fails, the new data
	    // survives only in the temporary file, which the message names.
	    file.delete();
	    if (!tmpfile.renameTo(file))
	    	App.showMessage("Saving preferences failed - check for " + tmpfile.getAbsolutePath(), 0);
	    else
		App.showMessage(null);
	} catch (Exception ex) {
	    App.logException(ex);
	    App.showMessage("Exception saving preferences: " + ex, 0);
	    // On failure the partly written stream is closed and the temporary file is removed, each
	    // step logging its own error.
	    if (oos != null) {
		try {
		    oos.close();
		} catch (Exception iex) { App.logException(iex); }
	    }
	    if (tmpfile != null) {
		try {
		    tmpfile.delete();
		} catch (Exception iex) { App.logException(iex); }
	    }
	}
    }
    public abstract void	    setConsoleX(int x);
    public abstract void	    setConsoleY(int y);
    public abstract void	    setSplitPaneDivider(int x);
    public abstract void	    setSplitPaneHeight(int x);
    public abstract void	    setSplitPaneWidth(int x);
    public abstract void	    setVisibility(Hideable hideable);
    public void			    updateToolActionSet(Enumeration e) {
	throw new NotYetImplementedException();
    }
    protected void		    writeExternal(ObjectOutput out)
			throws IOException {
	// The order is version, locale, plug-in set; readExternal must read the fields in exactly this
	// order.
	out.writeInt(version);
	out.writeObject(locale);
	plugInSet.writeOn(out);
    }
}
