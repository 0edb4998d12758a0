/*
 * Lets StringUtil.fillwild read an item's key values. expand turns a null value into
 * FillwildException, which CommandLineTool.apply reports as a failed run.
 */
package com.ellelia.tool;

import com.ellelia.util.FillwildException;
import com.ellelia.util.WildExpander;

class ToolUsableWildAdaptor implements WildExpander {

  protected ToolUsable toolUsable;

  public ToolUsableWildAdaptor(ToolUsable u) {
    toolUsable = u;
  }
  public String expand(char key) throws FillwildException {
    String value = toolUsable.getKeyValue(key);
    if (value == null)
      throw new FillwildException(key);
    return value;
  }
}
