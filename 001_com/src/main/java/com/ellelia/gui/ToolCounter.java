/*
 * Wraps a tool to count how many objects it would accept, without running it. apply only tests
 * accepts and bumps the count, and getCount reads the count back.
 */
package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
   A tool wrapper that counts how many times the wrapped tool
   accepts a <CODE>ToolUsable</CODE>.
**/
class ToolCounter extends Tool {
  private Tool tool;
  private int ct= 0;

  /** Constructs a counter tool. */
  ToolCounter(Tool tool) {
    this.tool= tool;
  }

  public boolean accepts(ToolUsable o) {
    return tool.accepts(o);
  }

  public Object apply(ToolUsable o, BatchContext context) {
    // Returns null and never calls the wrapped tool's apply.
    if (tool.accepts(o)) ct++;
    return null;
  }

  /** Returns the count of no. of times the tool accepted something. */
  int getCount() {
    return ct;
  }
}
