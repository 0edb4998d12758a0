/*
 * Base item whose key letters map to getters. By default 'f' and 'F' both give the pathname and
 * 'l' gives "1". 'u' gives null because getURL always throws here, so expanding that key fails
 * unless a subclass overrides it.
 */
package com.ellelia.tool;

import com.ellelia.util.FileURLsSuckException;

public abstract class DefaultToolUsable implements ToolUsable {
  public String getFilename() {
    return getPathname();
  }
  public String getKeyValue(char key) {
    switch (key) {
    case 'f':
      return getFilename();
    case 'F':
      return getPathname();
    case 'l':
      return getLineNumber();
    case 'u':
      try {
        return getURL();
      }
      catch (FileURLsSuckException ignore) {
        return null;
      }
    default:
      return null;
    }
  }
  public String getLineNumber() {
    return "1";
  }
  public String getPathname() {
    return null;
  }
  public abstract Object getSpecific();

  public String getURL() throws FileURLsSuckException {
    throw new FileURLsSuckException("");
  }
  public boolean setFileAliasing(boolean b) {
    return false;
  }
}
