package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.util.SortableDefaultListModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

/**
 * A set of plug-ins.  The set can be initialized, written
 * out, and read back in.
 */
public final class PlugInSet extends SortableDefaultListModel implements Cloneable {
  /**
   * Written as a byte by writeExternal; readExternal accepts only 1.
   */
  private static final int version = 1;

  /**
   * Adds a PlugIn to the set.
   */
  public void addPlugIn(PlugIn plugIn) {
    // Duplicates by equals() are ignored, so addPlugIn never adds the same plugin twice.
    if (!contains(plugIn)) {
      addElement(plugIn);
    }
  }

  /**
   * Adds each PlugIn in the given set to this set.
   */
  public void addPlugInSet(PlugInSet set) {
    Enumeration e = set.elements();
    while (e.hasMoreElements()) {
      addPlugIn((PlugIn)e.nextElement());
    }
  }

  /**
   * Alters this set to contain exactly the elements in toBecome.
   */
  public void become(PlugInSet toBecome) {
    // Both differences are taken before this set changes. Additions go first, then removals, and
    // each fires list-model events.
    DefaultListModel toAdd = toBecome.difference(this);
    DefaultListModel toRemove = this.difference(toBecome);

    Enumeration e = toAdd.elements();
    while (e.hasMoreElements()) {
      addPlugIn((PlugIn)e.nextElement());
    }

    e = toRemove.elements();
    while (e.hasMoreElements()) {
      removePlugIn((PlugIn)e.nextElement());
    }
  }

  /**
   * Returns a new set holding the same PlugIns, but does not start them up.
   */
  public synchronized Object clone() {
    // Shallow: the clone holds the same PlugIn objects.
    PlugInSet c = new PlugInSet();
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      c.addPlugIn((PlugIn)e.nextElement());
    }

    return c;
  }

  /**
   * Connects each PlugIn to the given console.
   */
  public void connect(Console c) {
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      PlugIn plugIn = (PlugIn)e.nextElement();
      plugIn.connect(c);
    }
  }

  /**
   * Determines if the set contains a copy of a specific PlugIn.
   */
  public boolean containsPlugIn(PlugIn plugIn) {
    return contains(plugIn);
  }

  /**
   * Determines if the plugin class is in the set, by searching through and finding
   * a matching class name.
   */
  public boolean containsPlugIn(String className) {
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      if (e.nextElement().getClass().getName().equals(className)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a set of all PlugIns that are not included in "set".
   */
  public PlugInSet difference(PlugInSet set) {
    // Keeps the order of this set. Membership is by equals(), not by class name.
    PlugInSet differenceSet = new PlugInSet();
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      PlugIn plugIn = (PlugIn)e.nextElement();
      if (!set.containsPlugIn(plugIn)) {
        differenceSet.addPlugIn(plugIn);
      }
    }
    return differenceSet;
  }

  /**
   * Searches for a PlugIn with a class exactly the given class.
   */
  public PlugIn findPlugIn(Class plugInClass) {
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      Object plugIn = e.nextElement();
      // Exact class match; instances of subclasses of plugInClass are not found.
      if (plugIn.getClass() == plugInClass) {
        return (PlugIn)plugIn;
      }
    }
    return null;
  }

  /**
   * Searches for a PlugIn with the given class name.
   */
  public PlugIn findPlugIn(String className) {
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      Object plugIn = e.nextElement();
      if (plugIn.getClass().getName().equals(className)) {
        return (PlugIn)plugIn;
      }
    }
    return null;
  }

  /**
   * Returns the PlugIn at the given index.
   */
  public PlugIn getPlugInAt(int n) {
    return (PlugIn)getElementAt(n);
  }

  /**
   * Calls readExternal on all PlugIns in the set.  Subclasses should override this method,
   * calling super.readExternal() first.  This method name and signature match the
   * java.io.Externalizable interface.
   */
  protected void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    switch (FileUtil.readVersion(in)) {
      case 1:
        // Records whose plugin cannot be loaded come back null and are dropped. Each still
        // consumes its bytes, so count stays in step with the stream.
        int count = in.readInt();
        for (int i=0; i<count; i++) {
          PlugIn p = PlugIn.readFrom(in);
          if (p != null) addPlugIn(p);
        }
        break;
      default:
        throw new IOException();
    }
  }

  /**
   * Reads the saved PlugInSet from a stream.
   */
  public static PlugInSet readFrom(ObjectInput in) throws IOException, ClassNotFoundException {
    // Matches the empty string that writeOn writes first; its value is never used.
    in.readUTF(); // skip alias
    PlugInSet plugIns = new PlugInSet();
    plugIns.readExternal(in);
    return plugIns;
  }

  /**
   * Removes any PlugIns in the given set from this set, if found.
   */
  public void remove(PlugInSet set) {
    Enumeration e = set.elements();
    while (e.hasMoreElements()) {
      removePlugIn((PlugIn)e.nextElement());
    }
  }

  /**
   * Removes PlugIn from the set, returning true if it was found.
   */
  public boolean removePlugIn(PlugIn plugIn) {
    return removeElement(plugIn);
  }

  /**
   * Removes the element at the given index.
   */
  public void removePlugInAt(int n) {
    removeElementAt(n);
  }

  /**
   * Calls the shutDown method on all PlugIns.
   */
  public void shutDown(boolean dropping) {
    // Uses the global App, not an argument. A null manager only skips the listener call.
    PlugInManager manager = App.getApp().getPlugInManager();
    Enumeration e = elements();
    while (e.hasMoreElements()) {
      PlugIn plugIn = (PlugIn)e.nextElement();
      if (manager != null) manager.beforeShutDown(plugIn);
      plugIn.shutDown(dropping);
    }
  }

  /**
   * Calls startUp on all PlugIns.
   */
  public void startUp(App app, boolean adding) {
    startUp(app, adding, false);
  }

  /**
   * Calls startUp on all PlugIns.
   */
  public void startUp(App app, boolean adding, boolean warnInsteadOfError) {
    // size() is re-read each pass because incompatible plugins are removed inside the loop.
    for (int i=0; i<size(); i++) {
      PlugIn plugIn = (PlugIn)elementAt(i);
      try {
        plugIn.startUp(app, adding);
        PlugInManager manager = app.getPlugInManager();
        if (manager != null) manager.afterStartUp(plugIn);
      }
      catch (PlugInNotCompatibleException pnce) {
        if (warnInsteadOfError) {
          App.showMessage(plugIn.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + pnce.getMessage(), 1);
        }
        else {
          App.showMessage(plugIn.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + pnce.getMessage());
        }
        // Stepping i back keeps the element that shifted into slot i from being skipped. Other
        // exceptions are not caught and stop the loop.
        removeElementAt(i);
        i--;
      }
    }
  }

  /**
   * Calls writeExternal on all PlugIns.  Subclasses should override this method,
   * calling super.writeExternal() first.  This method name and signature match
   * the java.io.Externalizable interface.
   */
  protected void writeExternal(ObjectOutput out) throws IOException {
    out.writeByte(version); // byte for "PlugInSet".
    // The count comes first so readExternal knows how many records follow.
    int n = getSize(); // each plug-in must know its length, so we write it out
    out.writeInt(n);
    for (int i=0; i<n; i++) {
      getPlugInAt(i).writeOn(out);
    }
  }

  /**
   * Writes the PlugInSet to the stream.  Each PlugIn handles the reading and
   * writing of its own data.
   */
  public void writeOn(ObjectOutput out) throws IOException {
    out.writeUTF("");
    writeExternal(out);
  }
}
