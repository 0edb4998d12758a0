package com.ellelia.tool;

public class ToolUsableDefaults {
  public static String getKeyValue(ToolUsable f, char key) {
    String path;
    switch (key) {
    case 'f':
      return f.getKeyValue('F');
    case 'u':
      if ((path = f.getKeyValue('F')) != null)
        return "file://" + path;
      return null;
    case 'l':
      return "1";
    default:
      return null;
    }
  }
}
