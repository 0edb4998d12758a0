/*
 * Base for every tool. It holds a name, icons looked up from an image resource bundle, and an
 * optional regular expression whose groups turn a line of result text back into an item. writeOn
 * saves a tool as its class name plus a length-prefixed block from writeExternal, so readFrom can
 * rebuild the right subclass or skip a block whose class cannot load. Subclasses implement apply,
 * may hook beginBatch and endBatch around a batch, and chain readExternal and writeExternal after
 * their own version number. setName notifies observers so views can follow a rename.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchCancelledException;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.resource.ImageResource;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.StringUtil;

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

public abstract class Tool extends Observable implements Cloneable, ResultWindowUser {
  /**
   * Version of the layout written by writeExternal; readExternal still accepts versions 1 through
   * 4.
   */
  private static final int version = 4;   // serial version

  protected RegularExpression pattern =null;
  protected String patternKeys = null;

  protected String name;
  protected Icon icon;
  protected Icon rolloverIcon = null;
  protected String iconName = null, rolloverIconName = null;
  /**
   * Shared by all tools, so changing it alters every later icon lookup through setIcon or
   * setIcons.
   */
  public static String suffix = "";       // appended to icon resource names

  protected Tool() {
    this("untitled");
  }
  protected Tool(String name) {
    this.name = name;
    // Icons are resolved here from the name given to the constructor, before any deserialized name
    // or icon names exist.
    setIcon(null);
  }
  public boolean accepts(ToolUsable f) {
    return true;
  }
  public void activateResults(TextResultWindow w, String item) {
    if (pattern!=null && patternKeys!=null) {
      // A line activates only when the pattern matches and the reported match count equals the
      // number of key letters. For example, keys "fl" with two groups capturing a path and a line
      // number give an item whose 'f' is group 1 and 'l' is group 2, which is then passed to
      // w.view.
      if (pattern.search(item) && pattern.getNumMatches() == patternKeys.length()) {
        GenericToolUsable f = new GenericToolUsable();
        for (int i = 0; i < patternKeys.length(); ++i)
          f.setKeyValue(patternKeys.charAt(i), pattern.getMatch(i+1));
        w.view(f);
      }
    }
  }
  public boolean appliesToKey(String key) {
    // Exact, case-sensitive comparison against each manager key.
    String[] keyArray = getManagerKeys();
    for (int i = 0; i < keyArray.length; ++i)
      if (keyArray[i].equals(key))
	return true;
    return false;
  }
  public abstract Object apply(ToolUsable f, BatchContext context) throws InterruptedException;
  /**
   * The default context simply wraps the batch and the recursion flag in a BatchContextAdaptor.
   */
  public BatchContext beginBatch(BatchUsable k, boolean doRecursion) throws BatchCancelledException {
    return new BatchContextAdaptor(k, doRecursion);
  }
  /**
   * Object.clone makes a shallow copy, so the clone shares the pattern and icon objects with the
   * original.
   */
  public synchronized Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();    // should NEVER happen!
    }
  }
  public ResultWindow createResultWindow(Console console) {
    TextResultWindow w = new TextResultWindow(name);
    w.setTools(this, console.getViewer());
    return w;
  }
  public void endBatch(BatchContext context) {}
  public String getButtonText() {
    return getName();
  }
  public Icon getIcon() {
    return icon;
  }
  public String[] getManagerKeys() {
    return null;
  }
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
  public Object getResultWindowID() {
    return this;
  }
  public Icon getRolloverIcon() {
    return rolloverIcon;
  }
  public String getToolTipText() {
    return getName();
  }
  public boolean isSwitch(String s) {   // does the string represent a switch?
    return false;
  }
  protected void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    boolean resetIcon = false;
    // Each case reads exactly the fields its version wrote. Versions 1 and 2 read and discard
    // leading values that later layouts dropped.
    switch (in.readInt()) {
    default:
      throw new IOException();
    case 1:
      in.readObject();
      in.readBoolean();
      in.readInt();
      in.readInt();
      if (in.readBoolean()) {
	setPattern(in.readUTF());
	patternKeys = (String)in.readObject();
      }
      name = in.readUTF();
      break;
    case 2:
      in.readObject();
      if (in.readBoolean()) {
        setPattern(in.readUTF());
        patternKeys = (String)in.readObject();
      }
      name = in.readUTF();
      break;
    // Version 4 puts the two icon names in front of the version 3 layout, then falls through to
    // read that layout.
    case 4:
      iconName = FileUtil.readUTF(in);
      rolloverIconName = FileUtil.readUTF(in);
      if (iconName != null)
        resetIcon = true;
      // fall thru
    case 3:
      if (in.readBoolean()) {
	setPattern(in.readUTF());
	patternKeys = (String)in.readObject();
      }
      name = in.readUTF();
      break;
    }
    // Icons are reloaded when a stored icon name was read, or when none was found at construction.
    // Otherwise the icon chosen from the constructor's name stays.
    if (resetIcon || icon == null)
      setIcon(null);               // reload icons from resources
  }
  public static Tool readFrom(ObjectInput in) throws IOException, ClassNotFoundException {
    Tool me;
    String versionID = in.readUTF();
    // "v" marks the wrapped format written by writeOn. Any other string is taken as a class name
    // from the older unwrapped format.
    if (versionID.equals("v")) {

      if (in.readInt() != 1)                            // standard tool header
	throw new IOException();
      String className = in.readUTF();
      int size = in.readInt();

      try {                                             // instantiate the named Tool subclass
        me = (Tool)Class.forName(className).newInstance();
      }
      catch (Exception e) {
        // If the class cannot be loaded or created, the block length lets the stream skip to the
        // next tool and null is returned, so callers must accept nulls.
        App.logException(e);
        in.skip(size);
        return null;              // skip this tool's data
      }
      // The block is read into memory and decoded by a separate ObjectInputStream, so a subclass
      // that reads too little or too much cannot misalign the outer stream.
      byte buf[] = new byte[size];                      // data entries
      in.readFully(buf);
      ByteArrayInputStream bais = new ByteArrayInputStream(buf);
      me.readExternal(new ObjectInputStream(bais));
    }
    else {                          // it was from an early, non-wrapped version--handle it!
      // The unwrapped format has no length, so a failed instantiation here cannot be skipped and
      // ends with an IOException.
      Class c = Class.forName(versionID);                // read class name
      try {
        me = (Tool)c.newInstance();
      } catch (Exception e) {
        App.logException(e);
        throw new IOException();
      }
      me.readExternal(in);                              // read the object
    }
    return me;
  }
  public void setIcon(Icon newIcon) {

    // A null argument means the icons are looked up by name. A non-null argument is installed as
    // is and leaves the rollover icon unchanged.
    if (newIcon == null) {
      ResourceBundle rb = ResourceBundle.getBundle("com.ellelia.resource.ImageResource");
      // The key is iconName if set, or else the smushed tool name, with suffix appended. With
      // iconName "Find" and suffix "", the keys are "Find" and "Find2", unless rolloverIconName
      // overrides the second.
      String ivName = (iconName != null) ? iconName : StringUtil.smush(name);
      ((ImageResource)rb).setDefault(false);
      try {
        icon = (Icon)rb.getObject(ivName + suffix);
        try {
          String roName = (rolloverIconName != null) ? rolloverIconName : ivName + '2';
          rolloverIcon = (Icon)rb.getObject(roName + suffix);
        }
        catch (MissingResourceException e2) {
          rolloverIcon = null;
        }
      }
      catch (MissingResourceException e) {
        ((ImageResource)rb).setDefault(true);
        // When the main icon is missing, both icons come from the DefaultTool entries instead, and
        // a missing rollover becomes null.
        try {
          icon = (Icon)rb.getObject("DefaultTool" + suffix);
        }
        catch (MissingResourceException e2) {
          icon = null;
        }
        try {
          ((ImageResource)rb).setDefault(false);
          rolloverIcon = (Icon)rb.getObject("DefaultTool2" + suffix);
        }
        catch (MissingResourceException e2) {
          rolloverIcon = null;
        }
      }
      ((ImageResource)rb).setDefault(true);
    }
    else {
      icon = newIcon;
    }
  }
  public boolean setIcons(String iName, String rName) {
    iconName = iName;
    rolloverIconName = rName;
    // A null iName keeps the current icon. A name that cannot be found falls back to the default
    // pair and returns false without trying rName.
    if (iName != null) {
      icon = App.getApp().getIcon(iName + suffix);
      if (icon == null) {
        icon = App.getApp().getIcon("DefaultTool" + suffix);
        rolloverIcon = App.getApp().getIcon("DefaultTool2" + suffix);
        return false;
      }
    }
    // The rollover name is looked up only after the main icon succeeded. False here means the icon
    // is set but the rollover is null.
    if (rName != null) {
      rolloverIcon = App.getApp().getIcon(rName + suffix);
      if (rolloverIcon == null)
        return false;
    }
    return true;
  }
  public void setIcons(Icon i, Icon ro) {
    icon = i;
    rolloverIcon = ro;
  }
  public final void setName(String name) {
    this.name = name;
    // Observers are told of every rename, even when the name is unchanged.
    setChanged();
    notifyObservers();
  }
  public void setPattern(String pattern) {
    // An invalid expression is reported and the previous pattern is kept.
    try {
      RegularExpression result = RegularExpression.create();
      result.setPattern(pattern);
      this.pattern = result;
    }
    catch (BadRegExException e) {
      App.showMessage(e.toString());
    }
  }
  public void setPatternKeys(String keys) {
    patternKeys = keys;
  }
  public String toString() {
    return getName();
  }
  protected void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(version);
    FileUtil.writeUTF(out, iconName);
    FileUtil.writeUTF(out, rolloverIconName);
    // The pattern is saved only together with its keys. If either is null, neither is written, and
    // a reload leaves the pattern null.
    if (pattern!=null && patternKeys!=null) {
      out.writeBoolean(true);                       // yes, saving pattern
      out.writeUTF(pattern.toString());
      out.writeObject(patternKeys);
    }
    else
      out.writeBoolean(false);
    out.writeUTF(name);
  }
  public void writeOn(ObjectOutput out) throws IOException {
    // Layout: "v", header version 1, class name, byte count, then the block from writeExternal, in
    // the order readFrom expects.
    out.writeUTF("v");                              // variable-size header
    out.writeInt(1);                                // header version
    out.writeUTF(getClass().getName());             // class name
    PSByteArrayOutputStream baos = new PSByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    writeExternal(oos);
    // Flushing before taking the size makes sure buffered object-stream data is counted and
    // copied.
    oos.flush();
    out.writeInt(baos.size());
    baos.writeOn(out);
  }
}
