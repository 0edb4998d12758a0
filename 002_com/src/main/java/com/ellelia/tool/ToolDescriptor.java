package com.ellelia.tool;

import com.ellelia.util.ClassDescriptor;

/**
 * Describes a tool class registered with the ToolManager, along with its toolbar constraints and
 * whether it belongs on the default toolbar.
 */

public class ToolDescriptor extends ClassDescriptor {

  /**
   * One of the TOOLBAR_ constants. ToolManager treats anything other than TOOLBAR_NONE as allowing
   * the toolbar.
   */
  private int toolBarConstraints;

  public static final int TOOLBAR_NONE = 0;

  public static final int TOOLBAR_SINGLE = 1;

  public static final int TOOLBAR_MULTIPLE = 2;

  private boolean defaultToolBar;

  /**
   * Constructs a descriptor for a tool class.
   *
   * @param name is the name of the tool type
   * @param tool is the Tool class to instantiate.
   */
  public ToolDescriptor(String name, Class tool, int toolBarConstraint, boolean defaultVal) {
    super(name, tool);
    toolBarConstraints = toolBarConstraint;
    defaultToolBar = defaultVal;
  }

  /**
   * The described class must extend Tool, or the cast fails.
   */
  public Tool createTool() {
    return (Tool) createObject();
  }

  /**
   * Returns one of the TOOLBAR_ constants.
   */
  public int getToolBarConstraints() {
    return toolBarConstraints;
  }

  public boolean isDefaultToolBar() {
    return defaultToolBar;
  }
}
