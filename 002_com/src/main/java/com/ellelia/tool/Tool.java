package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchCancelledException;
import com.ellelia.gui.Console;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.resource.ImageResource;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.DeserializationListenerProviderStream;
import com.ellelia.util.NamedObject;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * A Tool defines a class that is used to wrap an active operation which generates some type of
 * textual output.  That output may have unique processing associated with it.
 */
public abstract class Tool extends Observable implements Cloneable, ControlFactory, ResultWindowUser, NamedObject, ReadyProvider {
  
  /**
   * Written first by writeExternal; readExternal accepts versions 1 up to this value. Raising it
   * needs a matching case at the top of readExternal's switch.
   */
  private static final int version = 6;

  // Appended to every icon name looked up
  public static String suffix = "";

  // The regular expression used to extract keys from the results
  protected RegularExpression pattern = null;

  /**
   * Each character is the key for one regex group: character i gets group i + 1.
   */
  protected String patternKeys = null;

  private boolean isCanceled = false;

  protected boolean allowToolbar = true;

  // The name used with this tool
  protected String name;

  // The icon associated with this tool
  protected Icon icon;

  // The icon that shows when we mouse over this tool
  protected Icon rolloverIcon = null;

  // The icon name to use internally; or null if none
  protected String iconName = null;

  // The rollover icon name to use; or null if none
  protected String rolloverIconName = null;

  // Non-localized default tool name.
  static final String nlDefaultTool = "DefaultTool";

  // Non-localized default tool rollover icon name
  static final String nlDefaultTool2 = "DefaultTool2";

  // Non-localized marker written before the versioned format
  static final String nlV = "v";

  // Non-localized "untitled" string.
  static final String nlUntitled = "untitled";

  /**
   * Constructs a new Tool named "untitled".
   */
  protected Tool() {
    this(nlUntitled);
  }

  /**
   * Constructs a new named Tool and looks up its icon.
   *
   * @param name is the name of the tool.
   */
  protected Tool(String name) {
    // setIcon(null) derives the icon from the name, so the name must be assigned first. setIcon is
    // final because it runs during construction.
    super();
    this.name = name;
    setIcon(null);
  }

  /**
   * Accepts every batch by default.
   */
  public boolean accepts(BatchUsable usable) {
    return true;
  }

  /**
   * Returns true; subclasses may override to restrict this only to particular types, but by
   * default all will be accepted.
   */
  public boolean accepts(ToolUsable usable) {
    return true;
  }

  /**
   * If the pattern matches the given results with one group per pattern key, shows the matched
   * item in the window.
   *
   * @param results is the whole results from this Tool
   */
  public void activateResults(TextResultWindow window, String results) {
    // Runs only when both a pattern and keys are set, the same condition under which writeExternal
    // saves them.
    if (pattern != null && patternKeys != null) {
      if (pattern.search(results)) {
        // The group count must equal the key count exactly. With keys "fl", the pattern needs two
        // groups: 'f' gets group 1 and 'l' gets group 2.
        if (pattern.getNumMatches() == patternKeys.length()) {
          GenericToolUsable gtu = new GenericToolUsable();
          for (int i = 0; i < patternKeys.length(); i++) {
            gtu.setKeyValue(patternKeys.charAt(i), pattern.getMatch(i + 1));
          }
          window.view(gtu);
        }
      }
    }
  }
 
  /**
   * Returns whether this tool is invoked when the specified key is pressed. <br> <br> Passes the
   * query to getManagerKeys.
   */
  public boolean appliesToKey(ActionKey key) {
    ActionKey[] keys = getManagerKeys();
    if (keys == null) {
      return false;
    }
    for (int i = 0; i < keys.length; i++) {
      if (keys[i].equals(key)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Executes the work associated with the <code>Tool</code>.
   *
   * @param command is the item to apply the tool to.
   * @exception InterruptedException is the exception thrown if the Apply execution is stopped
   * before completing.
   */
  public abstract Object apply(ToolUsable command, BatchContext context) throws InterruptedException;

  /**
   * Determines if the specified item needs to be processed recursively.  The default value is
   * false.
   */
  public boolean assumeRecursive(BatchUsable item) {
    return false;
  }

  /**
   * Creates a BatchContext for the batch. By default, simply stores the root from which the batch
   * starts and whether to recurse.
   */
  public BatchContext beginBatch(BatchUsable root, boolean recurse) throws BatchCancelledException {
    return new BatchContextAdaptor(root, recurse);
  }

  /**
   * Clears the <code>Tool</code> results in the <code>Console</code>
   */
  public void clear() {
    ResultWindow resultWindow = getResultWindow();
    if (resultWindow != null) {
      resultWindow.clear();
    }
  }

  /**
   * Creates a shallow copy of this object
   */
  public synchronized Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException cnse) {
      // should never be the case
      throw new InternalError();
    }
  }

  /**
   * Closes the associated result window.
   */
  public void close() {
    ResultWindow resultWindow = getResultWindow();
    if (resultWindow != null) {
      resultWindow.close();
    }
  }

  /**
   * Allows the Tool to configure all of its associated data and options so that this may be done
   * before actually applying the Tool.
   */
  public void configure() {
    configure(null);
  }

  public void configure(ActionListener listener) {
    getNewControl().showDialog(listener);
  }

  public Component createControl() {
    return getNewControl();
  }

  public ResultWindow createResultWindow(Console parent) {
    TextResultWindow window = new TextResultWindow(name);
    window.setTools(this, parent.getViewer());
    return window;
  }

  public void endBatch(BatchContext context) {
  }

  public boolean getAllowToolbar() {
    return allowToolbar;
  }

  /**
   * Returns the text to display in a button bound to the tool. By default the name of the tool.
   */
  public String getButtonText() {
    return getName();
  }

  /**
   * Returns the icon associated with this <code>Tool</code>.
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * Returns whether this tool has been canceled.
   */
  public boolean getIsCanceled() {
    return isCanceled;
  }

  public ActionKey[] getManagerKeys() {
    return null;
  }

  /** Returns the name associated with this <code>Tool</code>. */
  public String getName() {
    return name;
  }

  public ToolControl getNewControl() {
    return new ToolControl(this);
  }

  public RegularExpression getPattern() {
    return pattern;
  }

  public String getPatternKeys() {
    return (patternKeys == null) ? "" : patternKeys;
  }

  /**
   * Null means no window is open; clear and close then do nothing.
   */
  public abstract ResultWindow getResultWindow();

  /**
   * Returns the object that represents the window in the console for the results of this tool.  By
   * default this returns the actual <code>Tool</code>.  However, in some special cases
   * multiple <code>Tool</code>s need to reference the same window by ID.
   */
  public Object getResultWindowID() {
    return this;
  }

  public Icon getRolloverIcon() {
    return rolloverIcon;
  }

  public String getToolTipText() {
    return getName();
  }

  /**
   * Returns whether the tool ignores arguments.
   */
  public boolean ignoreArguments() {
    return false;
  }

  public boolean isReady() {
    return true;
  }

  /**
   * Returns whether the command string represented by the String is a switch which should be
   * passed on to the application.
   */
  public boolean isSwitch(String arg) {
    return false;
  }

  public boolean isTransient() {
    return false;
  }

  /**
   * Versions differ only in their leading fields and in how case-insensitivity is stored. Version
   * 5 and later store it as a separate boolean. Versions 4 and older mark it with a leading "(?i)"
   * and store the keys as an object.
   */
  protected void readExternal(ObjectInput bb) throws IOException, ClassNotFoundException {
    int ver = bb.readInt();
    boolean changedIcon = false;

    switch (ver) {
      case 6:
        // Version 6 only adds this flag in front of the version 5 layout.
        allowToolbar = bb.readBoolean();

        // fall through, since the remaining fields match version 5
      case 5:
        iconName = FileUtil.readUTF(bb);
        rolloverIconName = FileUtil.readUTF(bb);
        if (iconName != null) {
          changedIcon = true;
        }
        if (bb.readBoolean()) {
          setPattern(bb.readUTF(), bb.readBoolean());
          patternKeys = bb.readUTF();
        }
        name = bb.readUTF(); // Tool name
        break;

      case 4:
        iconName = FileUtil.readUTF(bb);
        rolloverIconName = FileUtil.readUTF(bb);
        if (iconName != null) {
          changedIcon = true;
        }

        // fall through, since the remaining fields match version 3
      case 3:
        if (bb.readBoolean()) {
          setPatternBC(bb.readUTF());
          patternKeys = (String) bb.readObject();
        }
        name = bb.readUTF(); // Tool name
        break;

      case 2:
        // Versions 1 and 2 carry leading fields that are read only to move past them.
        bb.readObject();
        if (bb.readBoolean()) {
          setPatternBC(bb.readUTF());
          patternKeys = (String) bb.readObject();
        }
        name = bb.readUTF(); // Tool name
        break;

      case 1:
        bb.readObject();
        bb.readBoolean();
        bb.readInt();
        bb.readInt();
        if (bb.readBoolean()) {  // if has key pattern
          setPatternBC(bb.readUTF());
          patternKeys = (String) bb.readObject();
        }
        name = bb.readUTF(); // Tool name
        break;

      default:
        // Unknown or future versions are refused rather than guessed at.
        throw new IOException();
    }

    // The icon is reloaded when a saved icon name was read, or when no icon is set yet.
    if (changedIcon || icon == null) {
      setIcon(null);
    }
  }

  public static Tool readFrom(ObjectInput bb) throws IOException, ClassNotFoundException {
    String className = bb.readUTF();

    Tool result;

    // A first string other than the marker is treated as a class name in the old format, whose
    // fields follow directly with no length.
    if (className.equals(nlV)) {
      int ver = bb.readInt();

      switch (ver) {
        case 1:
          // going to get the class name here, and check if there's a
          // deserializer.
          className = bb.readUTF();

          int payloadLength = bb.readInt();
          try {
            // The class is loaded without running its static initializers and must extend Tool and
            // have a no-argument constructor.
            result = (Tool) Class.forName(className, false, Tool.class.getClassLoader())
                .asSubclass(Tool.class).newInstance();
          } catch (Exception e) {
            App.logException(e);
            // On failure the payload is skipped so the outer stream stays aligned, and null is
            // returned instead of throwing.
            bb.skip(payloadLength);
            return null;
          }
          DeserializationListenerProvider provider;
          DeserializationListener listener = null;
          if (bb instanceof DeserializationListenerProvider) {

            provider = (DeserializationListenerProvider)bb;
            listener = provider.getDeserializationListener();
            // The listener sees the new object before its fields are read, and the nested stream
            // carries the same listener.
            listener.createdObject(result);
          }
          byte[] payload = new byte[payloadLength];
          bb.readFully(payload);
          ByteArrayInputStream payloadBytes = new ByteArrayInputStream(payload);
          ObjectInputStream payloadIn = null;
          if (listener == null) {
            payloadIn = new ObjectInputStream(payloadBytes);
          } else {
            payloadIn = new DeserializationListenerProviderStream(payloadBytes, listener);
          }

          result.readExternal(payloadIn);
          break;
        default:
          throw new IOException();
      }
    } else {  // old format
      Class classOf = Class.forName(className, false, Tool.class.getClassLoader());
      try {
        result = (Tool) classOf.asSubclass(Tool.class).newInstance();
      } catch (Exception e) {
        App.logException(e);
        throw new IOException();
      }

      result.readExternal(bb);
    }

    return result;
  }

  public void setAllowToolbar(boolean allowToolbar) {
    this.allowToolbar = allowToolbar;
  }

  /**
   * Sets the given icon; if it is null, looks up the icon and rollover icon by name, falling back
   * to the default tool icons.
   *
   *@param icon the icon to use, or null to look one up.
   */
  public final void setIcon(Icon icon) {
    // The key is iconName, or the smushed tool name if none, plus suffix. The rollover defaults to
    // that key plus "2". If the main icon is missing, both fall back to the default tool icons.
    if (icon == null) {
      ResourceBundle rb = ResourceBundle.getBundle("com.ellelia.resource.ImageResource");
      String iconNameL;
      if (iconName != null) {
        iconNameL = iconName;
      } else {
        iconNameL = StringUtil.smush(name);
      }
      ((ImageResource) rb).setDefault(false);

      try {
        this.icon = (Icon) rb.getObject(iconNameL + suffix);
        try {
          String rollName;
          if (rolloverIconName != null) {
            rollName = rolloverIconName;
          } else {
            rollName = iconNameL + "2";
          }

          rolloverIcon = (Icon) rb.getObject(rollName + suffix);
        } catch (MissingResourceException e) {
          rolloverIcon = null;
        }
      } catch (MissingResourceException e) {
        ((ImageResource) rb).setDefault(true);
        try {
          this.icon = (Icon) rb.getObject(nlDefaultTool + suffix);
        } catch (MissingResourceException e2) {
          this.icon = null;
        }
        try {
          ((ImageResource) rb).setDefault(false);
          rolloverIcon = (Icon) rb.getObject(nlDefaultTool2 + suffix);
        } catch (MissingResourceException e2) {
          rolloverIcon = null;
        }
      }
      ((ImageResource) rb).setDefault(true);

    } else {
      this.icon = icon;
    }
  }

  /**
   * May be called to set both the icon and the rollover icon for a Tool
   * to be used when saving.
   */
  public final boolean setIcons(String ic, String rolloverName) {
    iconName = ic;
    rolloverIconName = rolloverName;

    if (ic != null) {
      App app = App.getApp();
      if (app == null) {
        return false;
      }

      icon = app.getIcon(ic + suffix);
      if (icon == null) {
        icon = app.getIcon(nlDefaultTool + suffix);
        rolloverIcon = app.getIcon(nlDefaultTool2 + suffix);
        return false; // fail, because we couldn't find the requested icon
      }
    }

    if (rolloverName != null) {
      App app = App.getApp();
      if (app == null) {
        return false;
      }
      rolloverIcon = app.getIcon(rolloverName + suffix);
      if (rolloverIcon == null) {
        return false;
      }
    }

    return true;
  }

  public final void setIcons(Icon icon, Icon rolloverIcon) {
    this.icon = icon;
    this.rolloverIcon = rolloverIcon;
  }

  public void setIsCanceled(boolean isCanceled) {
    this.isCanceled = isCanceled;
  }

  /** Sets the name associated with this <code>Tool</code>. */
  public void setName(String aName) {
    name = aName;
    setChanged();
    notifyObservers();
  }

  /**
   * On a bad pattern the exception is swallowed and the previous pattern is kept.
   */
  public void setPattern(String pattern, boolean ignoreCase) {
    try {
      RegularExpression re = RegularExpression.create();
      re.setPattern(pattern, ignoreCase);
      this.pattern = re;
    } catch (BadRegExException bree) {
    }
  }

  // Older formats mark case-insensitive patterns with a leading "(?i)"
  private void setPatternBC(String pattern) {
    boolean ignoreCase = false;
    if (pattern != null && pattern.startsWith("(?i)")) {
      ignoreCase = true;
      pattern = pattern.substring(4);
    }
    setPattern(pattern, ignoreCase);
  }

  public void setPatternKeys(String keys) {
    this.patternKeys = keys;
  }

  public String toString() {
    return getName();
  }

  /**
   * The field order must stay identical to case 6 of readExternal.
   */
  protected void writeExternal(ObjectOutput bb) throws IOException {
    bb.writeInt(version);

    bb.writeBoolean(allowToolbar);
    FileUtil.writeUTF(bb, iconName);
    FileUtil.writeUTF(bb, rolloverIconName);

    // Pattern and keys are saved only as a pair. A pattern without keys is dropped on save.
    if (pattern != null && patternKeys != null) {
      bb.writeBoolean(true);
      bb.writeUTF(pattern.toString());
      bb.writeBoolean(pattern.getIgnoreCase());
      bb.writeUTF(patternKeys);
    } else {
      bb.writeBoolean(false);
    }

    bb.writeUTF(name);
  }

  /**
   * Layout is the marker "v", an int format number 1, the class name, the payload length, and then
   * the payload. The length lets readFrom skip a tool whose class cannot be created.
   */
  public void writeOn(ObjectOutput bb) throws IOException {
    bb.writeUTF(nlV);
    bb.writeInt(1);
    bb.writeUTF(this.getClass().getName());
    PSByteArrayOutputStream payloadOut = new PSByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(payloadOut);
    writeExternal(oos);
    oos.flush();

    bb.writeInt(payloadOut.size());
    payloadOut.writeOn(bb);
  }
}
