/*
 * Wraps a Tool as a Swing action. A script event's arguments become an AssortedBatch of switches
 * and files, a ToolUsableEvent supplies its item, and BatchExecutor runs the tool on the result.
 * Icons come from the tool when none were put on the action, and a "Command" value can be built
 * from the tool name.
 */
package com.ellelia.tool;

import com.ellelia.app.ScriptEvent;
import com.ellelia.file.FileCache;
import com.ellelia.gui.BatchExecutor;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ToolAction extends AbstractAction {

  protected Tool tool;

  public ToolAction(Tool tool) {
    this(tool, false);
  }
  public ToolAction(Tool tool, boolean b) {
    this.tool = tool;
    if (b)
      setDefaultCommand();
  }
  public void actionPerformed(ActionEvent e) {
    Usable u = null;
    if (e instanceof ScriptEvent) {
      Vector args = ((ScriptEvent)e).getArgList();
      // With no arguments, the tool is run on a null item.
      if (args == null || args.size() == 0)	// virtual button?
        u = null;
      else {
	AssortedBatch b = new AssortedBatch();
	Enumeration i = args.elements();
	while (i.hasMoreElements()) {
	  String a = (String)i.nextElement();
	  // The tool sorts each argument: switches are kept as batch arguments, and everything else is
	  // treated as a file name.
	  if (tool.isSwitch(a))
	    b.addArg(a);
	  else
	    b.add(new FileCache(a));
	}
	u = b;
      }
    }
    else if (e instanceof ToolUsableEvent)
      u = ((ToolUsableEvent)e).getItem();
    try {
      BatchExecutor.apply(tool, u);
    }
    catch (InterruptedException ignore) {
      // Clears the interrupt flag, so an interrupted run leaves no pending interrupt on the
      // current thread.
      Thread.interrupted();
    }
  }
  public static String getDefaultCommand(Tool tool) {
    StringBuffer sb = new StringBuffer(tool.getName());
    int i1, i2;
    char c;
    i1 = i2 = 0;
    // Compacts in place: i1 scans, i2 writes, whitespace is dropped and capitals are lowercased.
    // "Run Make" gives "runmake"; a name made only of whitespace gives null.
    while (i1 < sb.length()) {
      c = sb.charAt(i1);
      if (!Character.isWhitespace(c)) {
        if (Character.isUpperCase(c)) {
          sb.setCharAt(i2, Character.toLowerCase(c));
          ++i2;
        }
        else {
          sb.setCharAt(i2, c);
          ++i2;
        }
      }
      ++i1;
    }

    if (i2 > 0) {
      sb.setLength(i2);
      return sb.toString();
    }
    else
      return null;
  }
  public Tool getTool() {
    return tool;
  }
  public Object getValue(String key) {
    Object result = super.getValue(key);
    // Keys are compared by reference, so only the Action constants or the literal "Rollover" reach
    // the tool's icons.
    if (result == null && key != Action.NAME) {
      if (key == Action.SMALL_ICON)
        result = tool.getIcon();
      else if (key == "Rollover")
        result = tool.getRolloverIcon();
    }
    return result;
  }
  public void setDefaultCommand() {
    String defaultCommand = getDefaultCommand(tool);
    if (defaultCommand != null)
      putValue("Command", defaultCommand);
  }
  public String toString() {
    return tool.toString();
  }
}
