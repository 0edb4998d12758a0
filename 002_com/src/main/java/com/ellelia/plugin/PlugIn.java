package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.file.Pathname;
import com.ellelia.gui.Console;
import com.ellelia.util.JarClassLoader;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All plugins must descend from this class.  This class is abstract.
 */
public abstract class PlugIn {
  // INSTANCE DATA MEMBERS
  protected transient App app;
  /**
   * Only stored here; nothing in this class reads it except hasConfigure.
   */
  protected boolean hasConfig = false;
  protected boolean isLocked = false;
  protected File jarFile = null;

  // CLASS DATA MEMBERS
  protected static Hashtable classCache = new Hashtable();
  /**
   * Format number that writeOn and writeExternal write first. readFrom and readExternal accept
   * only 1, so changing it makes streams saved with 1 unreadable.
   */
  private static final int version = 1;

  // static variables for caching information
  static Class plugInClass;

  /**
   * Subclasses need an accessible no-argument constructor, because loadPlugIns, readFrom and the
   * manager create plugins with Class.newInstance().
   */
  protected PlugIn() {
  }

  // utility method
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe) {
      // Turns the checked exception into an Error, so callers such as isPlugInClass need not
      // declare it.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Allows the plugin to customize itself, by popping up a Dialog box, for
   * example.
   */
  public void configure() {}

  /**
   * If this plugin needs a Console to communicate with the user, you can
   * override this method to remember the Console that gets passed, for later use.
   */
  public void connect(Console c) {}

  /**
   * Returns the App passed into startUp(), if any.
   */
  public App getApp() {
    return app;
  }

  /**
   * Returns the Jar file that the plugin came from, or null if it was added
   * from a class not in a .jar file.
   */
  File getJarFile() {
    return jarFile;
  }

  /**
   * Returns true if the plugin can not be edited or deleted.
   */
  public boolean getLocked() {
    return isLocked;
  }

  /**
   * Returns the plugin's class name, not including the package name.
   */
  public final String getName() {
    // For example "a.b.Foo" gives "Foo", and a nested class "a.b.Outer$In" gives "Outer$In".
    String className = getClass().getName();
    int last = className.lastIndexOf('.');
    return (last == -1) ? className : className.substring(last + 1);
  }

  /**
   * Returns a short, friendly name for this PlugIn.  This message will be used when logging
   * information for the user, so it should be close to the name of this class.
   * This method is implemented by subclasses, so you can change it without affecting
   * compatibility.
   */
  public abstract String getPrettyName();

  /**
   * This method must be implemented by each plug-in so that we can catch incompatibilities.
   * Start with this:
   * <P><BLOCKQUOTE><PRE>
   * public int getVersion() {
   *   return 0;
   * } </PRE></BLOCKQUOTE><P>
   * and when you make a change that requires older plugins to be updated, increment it.
   */
  public abstract int getVersion();

  /**
   * Returns true if your PlugIn has a way of customizing itself, by implementing a
   * configure() method.  You should override this method if you don't want the user to
   * be allowed to configure your plugin (for example, if you have some built-in plugins).
   */
  public boolean hasConfigure() {
    return hasConfig;
  }

  /**
   * Determine if the passed-in Class descends from com.ellelia.plugin.PlugIn
   */
  public static boolean isPlugInClass(Class c) {
    // Walks only the superclass chain, so implementing an interface does not count. PlugIn itself
    // returns true, and null returns false.
    for (; c != null; c = c.getSuperclass()) {
      // The PlugIn class is looked up once and then kept in the static field.
      Class plugInClass = (PlugIn.plugInClass != null) ? PlugIn.plugInClass : (PlugIn.plugInClass = classForName("com.ellelia.plugin.PlugIn"));
      if (c == plugInClass) return true;
    }
    return false;
  }

  /**
   * Loads the class from a JAR file.  If it's already loaded, retrieves the class from
   * the cache.
   */
  protected static Class loadPlugInClass(File jarFile, String className) throws ClassNotFoundException, IOException {
    // The cache is keyed by class name alone. Once a name is cached, the jarFile argument is
    // ignored and the first loaded class is returned.
    Class c = (Class)classCache.get(className);
    if (c != null) return c;

    if (jarFile != null) {
      c = new JarClassLoader(jarFile).loadClass(className, true);
    }
    else {
      c = Class.forName(className);
    }
    classCache.put(className, c);
    return c;
  }

  /**
   * Loads all plugins it can from a JAR file, returning the set of PlugIns.
   * Note that this doesn't affect the App's set of PlugIns, and the PlugIns aren't
   * started up yet.  Optionally takes an "ignore" PlugInSet, which contains a list
   * of plugins to not attempt to load.
   */
  public static PlugInSet loadPlugIns(File f, PlugInSet plugInsToIgnore) throws ClassNotFoundException, IOException, IllegalAccessException, InstantiationException {
    PlugInSet plugIns = new PlugInSet();

    ZipFile zip = new ZipFile(f);
    JarClassLoader jcl = new JarClassLoader(zip);

    // Find all entries
    Enumeration enumeration = zip.entries();
    while (enumeration.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)enumeration.nextElement();
      String className = Pathname.toClassName(entry.getName());
      // Entries that yield no class name are skipped, and so are classes whose name is already in
      // the ignore set.
      if ((className == null) || ((plugInsToIgnore != null) && plugInsToIgnore.containsPlugIn(className))) {
        continue;
      }
      try {
        Class cls = jcl.loadClass(className, entry, true);
        // Every loaded class is cached, plugin or not, so lookupClass can later find helper
        // classes from the jar.
        classCache.put(className, cls);
        if (isPlugInClass(cls)) { // Create new object and add to set
          // IllegalAccessException and InstantiationException propagate from here and abort the
          // whole jar.
          PlugIn plugIn = (PlugIn)cls.newInstance();
          plugIn.setJarFile(f);
          plugIns.addPlugIn(plugIn);
        }
      }
      catch (ClassFormatError cfe) {
        App.showMessage("Loading " + f + ": " + cfe.toString());
        // A bad class or a missing dependency fails the whole jar. Plugins created so far are
        // discarded, and the caller gets an IOException with no message.
        throw new IOException();
      }
      catch(NoClassDefFoundError ncdfe) {
        // dependent class is missing in the jar file, we should not load this plugin
        App.showMessage("Loading " + f + ": " + ncdfe.toString());
        throw new IOException();
      }
    }
    return plugIns;
  }

  /**
   * Utility method to safely do a classForName, for plugins that need to load classes.
   */
  public static Class lookupClass(String className) throws ClassNotFoundException {
    // Only returns classes already in classCache; it never loads anything.
    Class c = (Class)classCache.get(className);
    if (null == c) throw new ClassNotFoundException(className);
    return c;
  }

  /**
   * Subclasses should override this method, calling their superclass' readExternal
   * method first.  This method name and signature match the java.io.Externalizable
   * interface.
   */
  protected void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Reads the int written by writeExternal. A subclass reads its own data after calling this.
    switch (in.readInt()) {
      case 1: return; // PlugIn
      default: throw new IOException();
    }
  }

  /**
   * Reads the PlugIn from the stream if it was written by writeOn.  Read the code for
   * algorithm details.
   */
  public static PlugIn readFrom(ObjectInput in) throws IOException, ClassNotFoundException {
    // Record layout, as written by writeOn: int format, jar File or null, UTF class name, int
    // length, then length bytes of object data.
    if (in.readInt() != 1) throw new IOException();
    File jarFile = (File)in.readObject();
    String className = in.readUTF();
    int length = in.readInt(); // size of object data

    PlugIn plugIn;
    try {
      Class cls = loadPlugInClass(jarFile, className);
      try {
        plugIn = (PlugIn)cls.newInstance();
      }
      catch (IllegalAccessException iae) {
        App.logException(iae);
        // Skipping the data keeps the stream on the next record, so one unloadable plugin does not
        // stop the rest of the set from loading.
        in.skip(length);
        return null;
      }
      catch (InstantiationException ie) {
        App.logException(ie);
        in.skip(length);
        return null;
      }
    }
    catch (ClassNotFoundException cnfe) {
      App.logException(cnfe);
      in.skip(length);
      return null;
    }
    catch (IOException ioe) {
      App.logException(ioe);
      in.skip(length);
      return null;
    }

    plugIn.setJarFile(jarFile); // could be null - it's ok
    byte[] dataBuffer = new byte[length];
    // The data is read in full before parsing, so a failure in readExternal still leaves the outer
    // stream at the next record.
    in.readFully(dataBuffer);
    ByteArrayInputStream s = new ByteArrayInputStream(dataBuffer);

    try {
      // The data was written through its own ObjectOutputStream, so it needs its own
      // ObjectInputStream.
      plugIn.readExternal(new ObjectInputStream(s));
    }
    catch (Exception e) {
      App.logException(e);
      return null;
    }
    return plugIn;
  }

  void setJarFile(File f) {
    jarFile = f;
  }

  /**
   * Allows the plugin to shut down cleanly.
   */
  public void shutDown(boolean dropping) {}

  /**
   * Starts up and initializes the plugin, using the App (but maybe not the App's
   * Console) for anything time-sensitive.
   */
  public void startUp(App app, boolean adding) {
    this.app = app;
  }

  /**
   * Returns the pretty name of this plugin together with its build number.
   */
  public String toString() {
    // For example "MyTool (build 3)".
    return getPrettyName() + " (build " + Integer.toString(getVersion()) + ")";
  }

  // Throws PlugInNotCompatibleException when running on a JDK older than 1.2
  protected void verify1_2() {
    // Example: "1.8.0_292" gives major 1 and minor 8 and passes; "11.0.2" and "17" pass on their
    // major version.
    try {
      String javaVersionString = System.getProperty("java.version");
      String[] javaVersionArray = StringUtil.strtok(javaVersionString, ".");
      int majorVersion = Integer.parseInt(javaVersionArray[0]);
      if (majorVersion > 1)
        return;
      int minorVersion = Integer.parseInt(javaVersionArray[1]);
      if (minorVersion < 2)
        throw new PlugInNotCompatibleException(PluginConstants.get("requires.at.least.jdk1.2."));
      return;
    }
    catch (Exception e) {}
    throw new PlugInNotCompatibleException(PluginConstants.get("requires.at.least.jdk1.2."));
  }

  /**
   * Subclasses should override this method, calling their superclass' writeExternal
   * method first.  This method name and signature match the java.io.Externalizable
   * interface.
   */
  protected void writeExternal(ObjectOutput out) throws IOException {
    // Must match case 1 in readExternal.
    out.writeInt(version);
  }

  /**
   * Saves out the PlugIn, along with information about how to load it back in:
   * <UL>
   * <LI>The jarFile, if any, that it came from (may be null)</LI>
   * <LI>The class name</LI>
   * <LI>The length of the written data</LI>
   * <LI>Any data that was saved</LI>
   * </UL>
   */
  public void writeOn(ObjectOutput out) throws IOException {
    out.writeInt(version); // int for "PlugIn"

    out.writeObject(jarFile); // object for "jar file, or null"

    out.writeUTF(getClass().getName()); // UTF String for "class name"

    // The object data goes to a separate buffer so its length can be written ahead of it. That
    // length is what lets readFrom skip a plugin it cannot load.
    PSByteArrayOutputStream s = new PSByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(s);
    writeExternal(oos);
    // Flush before size(): ObjectOutputStream buffers its output, and unflushed bytes would give a
    // short length.
    oos.flush();

    out.writeInt(s.size()); // int for length
    s.writeOn(out); // data
  }
}
