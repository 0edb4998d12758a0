/*
 * Exposes a Tool as a Swing action whose name is the tool's name and whose icons fall back to the
 * tool's current icons. Performing it passes the tool and a target to BatchExecutor: script
 * arguments become a batch, a ToolUsableEvent supplies its item, and any other event passes null.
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

/**
 * Convenience class for exposing the functions of a Tool as an action.
 */

public class ToolAction extends AbstractAction {

  protected Tool tool;

  public ToolAction(Tool tool) {
    this(tool, false);
  }

  public ToolAction(Tool tool, boolean defaultCommand) {
    super(tool.getName());
    this.tool = tool;
    if (defaultCommand) {
      setDefaultCommand();
    }
  }

  public void actionPerformed(ActionEvent ae) {
    // if scripted, the tool gets the arguments as given
    Usable usable = null;
    // Each script argument the tool reports as a switch is kept as a batch argument, and every
    // other argument is treated as a file path; with a null or empty argument list the tool runs
    // with a null target.
    if (ae instanceof ScriptEvent) {
      Vector args = ((ScriptEvent) ae).getArgList();
      if (args != null && args.size() != 0) {
        Enumeration my = args.elements();
        AssortedBatch batch = new AssortedBatch();
        while (my.hasMoreElements()) {
          String el = (String) my.nextElement();
          if (tool.isSwitch(el)) {
            batch.addArg(el);
          } else {
            batch.add(new FileCache(el));
          }
        }
        usable = batch;
      }
    } else if (ae instanceof ToolUsableEvent) {
      usable = ((ToolUsableEvent) ae).getItem();
    }
    try {
      BatchExecutor.apply(tool, usable);
    } catch (InterruptedException e) {
      Thread.interrupted();
    }
  }

  /**
   * Drops whitespace and lowercases uppercase letters, compacting in place with written as the
   * write index, so "Find Files" gives "findfiles"; an empty or all-whitespace name yields null.
   */
  public static String getDefaultCommand(Tool tool) {
    StringBuffer sb = new StringBuffer(tool.getName());
    int written = 0;
    char curr;
    for (int i = 0; i < sb.length(); i++) {
      curr = sb.charAt(i);
      if (!Character.isWhitespace(curr)) {
        if (Character.isUpperCase(curr)) {
          curr = Character.toLowerCase(curr);
          sb.setCharAt(written, curr);
          written++;
        } else {
          sb.setCharAt(written, curr);
          written++;
        }
      }
    }

    if (written > 0) {
      sb.setLength(written);
      return sb.toString();
    }
    return null;
  }

  public Tool getTool() {
    return tool;
  }

  /**
   * Falls back to the tool's icon and rollover icon when no value has been stored for those keys.
   */
  public Object getValue(String key) {
    Object normal = super.getValue(key);
    // A stored value always wins, and NAME is returned as stored even when null; the two icon keys
    // otherwise read the tool's icons at call time, so they follow later icon changes on the tool.
    if (normal != null || key == Action.NAME) {
      return normal;
    }

    if (key == Action.SMALL_ICON) {
      return tool.getIcon();
    } else if (key == "Rollover") {
      return tool.getRolloverIcon();
    }
    return normal;
  }

  public void setDefaultCommand() {
    String dc = getDefaultCommand(tool);
    if (dc != null) {
      putValue("Command", dc);
    }
  }

  public String toString() {
    return tool.toString();
  }
}
