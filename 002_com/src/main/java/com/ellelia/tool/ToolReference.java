/*
 * Stands in for another Tool located by name: it holds a named-object reference and forwards most
 * calls to whatever Tool that reference resolves to. The name, control and persisted state belong
 * to the reference itself, while results, patterns, icons and cancel state are read from or
 * written to the target. Serialization stores only the reference, so the Tool fields this object
 * inherits (pattern, icon names, toolbar flag) are neither written nor read here.
 */
package com.ellelia.tool;

import com.ellelia.gui.BatchCancelledException;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.DefaultNamedObjectReference;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.Icon;

/**
 * A Tool that delegates to another, named Tool.
 */
public class ToolReference extends Tool implements NamedObjectReference {
  private static final int version = 1;

  private DefaultNamedObjectReference ref;

  /**
   * Needed so Tool.readFrom can instantiate this class reflectively; readExternal then replaces
   * the reference built from a null name with the stored one.
   */
  public ToolReference() {
    this((String)null);
  }

  public ToolReference(Tool tool) {
    ref = new DefaultNamedObjectReference(tool);
  }

  public ToolReference(String aName) {
    ref = new DefaultNamedObjectReference(aName);
  }

  public boolean accepts(BatchUsable usable) {
    return getTool().accepts(usable);
  }

  public boolean accepts(ToolUsable command) {
    return getTool().accepts(command);
  }

  public void activateResults(TextResultWindow window, String results) {
    getTool().activateResults(window, results);
  }

  public boolean appliesToKey(ActionKey key) {
    return getTool().appliesToKey(key);
  }

  public Object apply(ToolUsable command, BatchContext batch) throws InterruptedException {
    return getTool().apply(command, batch);
  }

  public BatchContext beginBatch(BatchUsable usable, boolean recurse) throws BatchCancelledException {
    return getTool().beginBatch(usable, recurse);
  }

  /**
   * Returns a copy of the target tool, not another reference.
   */
  public synchronized Object clone() {
    return getTool().clone();
  }

  public void close() {
    // unusable here, because you may be referencing another
  }

  public void configure() {
    getTool().configure();
  }

  public void configure(ActionListener listener) {
    getTool().configure(listener);
  }

  /**
   * Built by the reference itself rather than by the target, unlike getNewControl.
   */
  public Component createControl() {
    return ref.createControl();
  }

  public ResultWindow createResultWindow(Console parent) {
    return getTool().createResultWindow(parent);
  }

  public void endBatch(BatchContext context) {
    getTool().endBatch(context);
  }

  public Icon getIcon() {
    return getTool().getIcon();
  }

  public boolean getIsCanceled() {
    return getTool().getIsCanceled();
  }

  public ActionKey[] getManagerKeys() {
    return getTool().getManagerKeys();
  }

  public String getName() {
    return ref.getName();
  }

  public NamedObject getNamedObject() {
    return ref.getNamedObject();
  }

  public ToolControl getNewControl() {
    // The target's control is shown disabled, so its settings cannot be edited through a
    // reference.
    ToolControl tc = getTool().getNewControl();
    tc.setEnabled(false);
    return tc;
  }

  public RegularExpression getPattern() {
    return getTool().getPattern();
  }

  public String getPatternKeys() {
    return getTool().getPatternKeys();
  }

  public ResultWindow getResultWindow() {
    return getTool().getResultWindow();
  }

  /**
   * Returns the object that represents the window in the console for the results of this tool.  By
   * default this returns the actual <code>Tool</code>.  However, in some special cases multiple
   * <code>Tool</code>s need to reference the same window by ID.
   */
  public Object getResultWindowID() {
    return getTool().getResultWindowID();
  }

  public Icon getRolloverIcon() {
    return getTool().getRolloverIcon();
  }

  public Tool getTool() {
    // Every forwarding method goes through this cast, so they require the reference to resolve to
    // a Tool.
    return (Tool) getNamedObject();
  }

  public String getToolTipText() {
    return getTool().getToolTipText();
  }

  public boolean isSwitch(String arg) {
    return getTool().isSwitch(arg);
  }

  protected void readExternal(ObjectInput bb) throws IOException, ClassNotFoundException {
    // A single version byte precedes the reference; values above 1 raise UnsupportedVersion, and 0
    // or negative values fall to the IOException in the default case.
    byte ver = bb.readByte();
    if (ver > 1) {
      throw new UnsupportedVersion(ver);
    }

    switch (ver) {
      case 1:
        ref = DefaultNamedObjectReference.readFrom(bb);
        break;
      default:
        throw new IOException();
    }
  }

  public void refresh(NamedObjectProvider nop) {
    ref.refresh(nop);
  }

  public void setIsCanceled(boolean isCanceled) {
    // Cancellation is stored on the target, so cancelling through any reference to it cancels the
    // shared tool.
    getTool().setIsCanceled(isCanceled);
  }

  /**
   * Sets the name associated with this <code>Tool</code>.
   */
  public void setName(String aName) {
    // Renames the reference only; observers of this reference are notified, not those of the
    // target.
    ref.setName(aName);
    setChanged();
    notifyObservers();
  }

  public void setPattern(String pattern, boolean ignoreCase) {
    getTool().setPattern(pattern, ignoreCase);
  }

  public void setPatternKeys(String keys) {
    getTool().setPatternKeys(keys);
  }

  protected void writeExternal(ObjectOutput bb) throws IOException {
    // Written as a byte to match readExternal, followed by whatever the reference writes for
    // itself.
    bb.writeByte(version);
    ref.writeOn(bb);
  }
}
