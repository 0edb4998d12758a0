/*
 * Items a tool acts on, whose key letters give the values that fill command wildcards.
 */
package com.ellelia.tool;

public interface ToolUsable extends Usable {
  public String getKeyValue(char key);
  public Object getSpecific();
  public boolean setFileAliasing(boolean b);
}
