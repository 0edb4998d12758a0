package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.gui.Console;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Manages the addition and removal of plugins from an App, and handles the
 * communication of events to the App's listeners.
 */
public class PlugInManager {
  protected App app;
  protected PlugInSet plugInSet;

  // Listener lists
  protected Vector plugInListeners = null;

  /**
   * Accepts pointers to the App that this manager belongs to.
   */
  public PlugInManager(App app) {
    this.app = app;
    plugInSet = this.app.getPreferences().getPlugInSet();
    // On exit every plugin is shut down with dropping=false, and beforeShutDown listeners are told
    // first.
    this.app.atExit(new AppExitListener() {
      public void appExiting() {
        PlugInManager.this.appExiting();
      }
    });
  }

  /**
   * Adds a PlugIn listener.
   */
  public void addListener(PlugInListener listener) {
    if (plugInListeners == null) {
      plugInListeners = new Vector();
    }
    plugInListeners.addElement(listener);
  }

  /**
   * Attempts to start up and add the listed plugins if they're not already loaded.
   */
  public void addPlugIns(PlugInSet plugIns) {
    // Plugins already in the set (by equals) are neither started again nor added twice.
    PlugInSet newPlugIns = plugIns.difference(plugInSet);
    // startUp removes plugins that throw PlugInNotCompatibleException from newPlugIns, so they
    // never join the set.
    newPlugIns.startUp(app, true);
    if (app.getConsole() != null) newPlugIns.connect(app.getConsole());
    plugInSet.addPlugInSet(newPlugIns);
  }

  /**
   * Attempts to start up and add the listed plugins from the Jar file given,
   * if they're not already loaded.  Returns the new PlugIns set.
   */
  public PlugInSet addPlugIns(File jarFile) throws ClassNotFoundException, IOException, IllegalAccessException, InstantiationException {
    // The current set is the ignore list, so classes already loaded by name are not instantiated
    // again. Returns the manager's whole set, not only the new plugins.
    addPlugIns(PlugIn.loadPlugIns(jarFile, plugInSet));
    return plugInSet;
  }

  /**
   * Stuff to do after a plugin has been started.
   */
  void afterStartUp(PlugIn plugIn) {
    if (plugInListeners == null) {
      return;
    }

    Enumeration e = plugInListeners.elements();
    while (e.hasMoreElements()) {
      ((PlugInListener)e.nextElement()).afterStartUp(plugIn);
    }
  }

  /**
   * Stuff to do when the App is exiting
   */
  protected void appExiting() {
    plugInSet.shutDown(false);
  }

  /**
   * Stuff to do before a plugin is shut down.
   */
  void beforeShutDown(PlugIn plugIn) {
    if (plugInListeners == null) {
      return;
    }

    Enumeration e = plugInListeners.elements();
    while (e.hasMoreElements()) {
      ((PlugInListener)e.nextElement()).beforeShutDown(plugIn);
    }
  }

  /**
   * Connects a Console to the set of PlugIns.
   */
  public void connect(Console c) {
    plugInSet.connect(c);
  }

  /**
   * Determines if the PlugIn class is included in the set of PlugIns.
   */
  public boolean contains(String className) {
    return plugInSet.containsPlugIn(className);
  }

  /**
   * Searches for a PlugIn by finding an object whose class is exactly the given
   * class.
   */
  public PlugIn findPlugIn(Class plugInClass) {
    PlugIn plugIn = plugInSet.findPlugIn(plugInClass);
    // A plugin whose startUp never ran (no App) is treated as absent.
    if (plugIn != null && plugIn.getApp() != null) {
      return plugIn;
    }
    else {
      return null;
    }
  }

  /**
   * Searches for a PlugIn with the given className.
   */
  public PlugIn findPlugIn(String className) {
    PlugIn plugIn = plugInSet.findPlugIn(className);
    // Same rule as findPlugIn(Class).
    if (plugIn != null && plugIn.getApp() != null) {
      return plugIn;
    }
    else {
      return null;
    }
  }

  /**
   * Returns the PlugInSet associated with this PlugInManager.  May be empty.
   */
  public PlugInSet getPlugInSet() {
    return plugInSet;
  }

  /**
   * Removes a PlugIn listener.  Assumes that the listener was previously added.
   */
  public void removeListener(PlugInListener listener) {
    if (plugInListeners == null) {
      return;
    }

    plugInListeners.removeElement(listener);
  }

  /**
   * Shuts the plugin down and removes it from the set; throws
   * NoSuchElementException if it is not in the set.
   */
  public void removePlugIn(PlugIn plugIn) throws NoSuchElementException {
    if (!plugInSet.contains(plugIn)) throw new NoSuchElementException();
    // Listeners are told before shutDown(true), and the plugin leaves the set only after it has
    // shut down.
    beforeShutDown(plugIn);
    plugIn.shutDown(true);
    plugInSet.removePlugIn(plugIn);
  }

  /**
   * Intelligently sets the set of PlugIns - adding those that aren't already present,
   * removing those not in the new set, and notifying listeners.
   */
  public void setPlugInSet(PlugInSet newSet) {
    PlugInSet added = newSet.difference(plugInSet);
    // Starts out equal to added. startUp below removes incompatible plugins from plugInsToAdd
    // only, so added minus plugInsToAdd is the set that failed to start.
    PlugInSet plugInsToAdd = newSet.difference(plugInSet);
    PlugInSet plugInsToRemove = plugInSet.difference(newSet);

    plugInsToAdd.startUp(app, true, true);
    if (app.getConsole() != null) plugInsToAdd.connect(app.getConsole());
    plugInsToRemove.shutDown(true);

    // Drops the plugins that failed to start from newSet, the caller's object, before this set
    // becomes it.
    newSet.remove(added.difference(plugInsToAdd));
    plugInSet.become(newSet);
  }

  /**
   * Starts up and connects the plugins.
   */
  public void startUp() {
    plugInSet.startUp(app, false);
    if (app.getConsole() != null) plugInSet.connect(app.getConsole());
  }

  /**
   * Attempts to load the file or any files under the directory.
   */
  public void tryLoading(File f) {
    // Only one level is searched: entries of a subdirectory are not. Each entry's failure is
    // ignored.
    if (f.isDirectory()) {
      String[] sub = f.list();
      for (int i=0; i<sub.length; i++) {
        tryLoadingFile(new File(f, sub[i]));
      }
    }
    else {
      tryLoadingFile(f);
    }
  }

  /**
   * Attempts to load the class if it exists and is not already loaded.
   */
  public void tryLoading(String className) {
    PlugIn plugIn = null;
    try {
      if (plugInSet.containsPlugIn(className)) {
        return;
      }
      // The class comes from Class.forName, not from a jar, and is added only after startUp
      // succeeds.
      plugIn = (PlugIn)Class.forName(className).newInstance();
      plugIn.startUp(app, true);
      if (app.getConsole() != null) plugIn.connect(app.getConsole());
      plugInSet.addPlugIn(plugIn);
      afterStartUp(plugIn);
    }
    catch (ClassNotFoundException cnfe) {
      // ignored
    }
    catch (PlugInNotCompatibleException pnce) {
      // plugIn is null when the constructor itself threw, and then nothing is shown.
      if (plugIn != null) App.showMessage(plugIn.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + pnce.getMessage());
    }
    catch (Exception e) {
      App.logException(e);
    }
  }

  /**
   * Helper for tryLoading(File); any failure is ignored.
   */
  private void tryLoadingFile(File f) {
    try {
      addPlugIns(f);
    }
    catch (Exception e) {}
  }

  /**
   * Attempts to remove the plugin with the given class from set.
   */
  public void tryUnloading(String className) {
    PlugIn plugIn = null;
    try {
      Enumeration e = plugInSet.elements();
      while (e.hasMoreElements()) {
        plugIn = (PlugIn)e.nextElement();
        // Matches by fully qualified class name, unlike PlugIn.getName().
        if (plugIn.getClass().getName().equals(className)) {
          removePlugIn(plugIn);
        }
      }
    }
    catch (NoSuchElementException nsee) {
      if (plugIn != null) {
        App.showMessage(PluginConstants.get("cannot.unload") + " " + plugIn.toString() + ": " + nsee.getMessage());
      }
    }
    catch (Exception e) {
      App.logException(e);
    }
  }
}
