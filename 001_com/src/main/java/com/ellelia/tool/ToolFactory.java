/*
 * Hook for getting a newly created Tool.
 */
package com.ellelia.tool;

public interface ToolFactory {
  public Tool getNewTool();
}
