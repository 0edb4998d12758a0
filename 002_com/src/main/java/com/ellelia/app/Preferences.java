/*
 * Keeps the application's preferences, the locale and plug-in set here plus layout values defined
 * by subclasses, and stores them in the app's preferences file through Java object streams. The
 * constructor registers save as an exit listener, so App.exit writes the file. initialize reads it
 * through readFrom, which checks a class-name header before readExternal decodes a versioned body,
 * and falls back to setDefaults on any failure.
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
	/**
	 * Version number written by writeExternal; readExternal must keep a case that reads it.
	 */
	private static final int version = 4;

	private App app;
	
	protected PlugInSet plugInSet = new PlugInSet();
	protected Locale locale = Locale.getDefault();

	protected Preferences(App app) {
		this.app = app;
		app.atExit(new AppExitListener() {
			public void appExiting() {
				save();
			}
		});
	}

	public abstract int getConsoleX();
	public abstract int getConsoleY();

	public Locale getLocale() { return locale; }

	public PlugInSet getPlugInSet() { return plugInSet; }

	/**
	 * A missing file throws FileNotFoundException, which initialize treats as a first run.
	 */
	public void getSavedPreferences() throws IOException, ClassNotFoundException {
		FileInputStream input = new FileInputStream(app.getPreferencesFile());
		try {
			readFrom(new ObjectInputStream(input));
		} finally {
			input.close();
		}
	}

	public abstract int getSplitPaneDivider();
	public abstract int getSplitPaneHeight();
	public abstract int getSplitPaneWidth();
	public ActionSet getToolActionSet() {
		throw new NotYetImplementedException();
	}
	public void initialize() {
		try {
			getSavedPreferences();
		} catch(Exception e) {
			// Only errors other than a missing file are reported; every failure ends with
			// setDefaults.
			if(!(e instanceof FileNotFoundException)) {
				App.showMessage(AppConstants.get("Exception.loading.preferences") + " " + e);
				e.printStackTrace();
			}
			setDefaults();
		}
	}
	/**
	 * Older versions share code by falling through the cases: version 3 skips a boolean then reads
	 * locale and plug-in set, version 2 reads both, and version 1 reads only the plug-in set,
	 * while version 4 reads locale and plug-in set. Any other number, such as 5, throws
	 * IOException.
	 */
	protected void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		final int _version = input.readInt();
		switch(_version) {
			case 3:
				input.readBoolean();
			case 2:
				locale = (Locale) input.readObject();
			case 1:
				plugInSet = PlugInSet.readFrom(input);
				break;
			case 4:
				locale = (Locale) input.readObject();
				plugInSet = PlugInSet.readFrom(input);
				break;
			default:
				throw new IOException(AppConstants.get("Preferences.version") + " " + _version + AppConstants.get("is.newer"));
		}
	}
	public final void readFrom(ObjectInput input) throws IOException, ClassNotFoundException {
		final String className = input.readUTF();
		// A file written by a different subclass is rejected here, and initialize then uses the
		// defaults.
		if(!className.equals(getClass().getName())) {
			throw new ClassNotFoundException(className);
		}
		readExternal(input);
	}
	public void save() {
		File curFile = app.getPreferencesFile();
		// Writing goes to a "-saving" sibling first, so a failed write leaves the existing file
		// untouched.
		File file = new File(curFile.getAbsolutePath() + "-saving");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			writeOn(out);
			out.close();
			// Cleared so the catch block does not close the stream a second time.
			out = null;
			curFile.delete();
			// If the rename fails after the delete, the data exists only in the "-saving" file,
			// whose path is shown.
			if(!file.renameTo(curFile)) {
				App.showMessage(AppConstants.get("saving.failed") + " " + file.getAbsolutePath(), 0);
			} else {
				App.showMessage(null);
			}
		} catch(Exception e) {
			App.logException(e);
			App.showMessage(AppConstants.get("Exception.saving.preferences") + " " + e, 0);
			if(out != null) {
				try { out.close();
				} catch(Exception ce) {
					App.logException(ce);
				}
			}
			if(file != null) {
				try { file.delete();
				} catch(Exception de) {
					App.logException(de);
				}
			}
		}
	}
	public abstract void setConsoleX(int x);
	public abstract void setConsoleY(int y);
	public abstract void setDefaults();
	public abstract void setSplitPaneDivider(int i);
	public abstract void setSplitPaneHeight(int i);
	public abstract void setSplitPaneWidth(int i);
	public abstract void setVisibility(Hideable hideable);
	public void updateToolActionSet(Enumeration tools) {
		throw new NotYetImplementedException();
	}
	protected void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(version);
		out.writeObject(locale);
		plugInSet.writeOn(out);
	}
	public final void writeOn(ObjectOutput out) throws IOException {
		out.writeUTF(getClass().getName());
		writeExternal(out);
	}
}
