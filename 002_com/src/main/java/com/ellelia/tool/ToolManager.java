package com.ellelia.tool;

import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.NamedObjectWrapper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps track of the registered tool descriptors and creates tools from them.
 */

public class ToolManager {

  /** The tool descriptors known to this class.  Added using addTool. */
  private Vector toolTypes;

  public ToolManager() {
    toolTypes = new Vector();
  }

  public void addTool(ToolDescriptor toolType) {
    toolTypes.add(toolType);
  }

  public boolean canCreateToolFrom(Object o) {
    return o instanceof Tool || o instanceof ToolDescriptor;
  }

  /**
   * Given an object that previously was run through <code>canCreateToolFrom</code> to determine if
   * a <code>Tool</code> could be generated, this method finishes the job.
   */
  public Tool createTool(Object o) {
    Tool t = null;
    if (o instanceof Tool) {
      t = (Tool) o;
    } else if (o instanceof ToolDescriptor) {
      ToolDescriptor td = (ToolDescriptor) o;
      t = td.createTool();
      t.setAllowToolbar(td.getToolBarConstraints() != ToolDescriptor.TOOLBAR_NONE);
    } else if (o instanceof NamedObjectReference) {
      NamedObjectWrapper reference = (NamedObjectReference) o;
      t = new ToolReference(createTool(reference.getNamedObject()));
    }

    return t;
  }

  /**
   * Only descriptors marked for the default toolbar are included, in the order they were added.
   */
  public Enumeration createToolBarTools() {
    Vector result = new Vector();
    Enumeration en = toolTypes.elements();
    while (en.hasMoreElements()) {
      ToolDescriptor td = (ToolDescriptor) en.nextElement();
      if (td.isDefaultToolBar()) {
        Tool t = createTool(td);
        if (t != null) {
          result.add(t);
        }
      }
    }

    return result.elements();
  }

  public Enumeration getToolDescriptors() {
    // This enumeration reads the live vector. getToolDescriptorsCopy gives a separate list that
    // holds the same descriptors.
    return toolTypes.elements();
  }

  public Vector getToolDescriptorsCopy() {
    return (Vector) toolTypes.clone();
  }
}
