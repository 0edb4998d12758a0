/*
 * Supplies localized plugin messages by key from a resource bundle loaded for the default locale.
 */
package com.ellelia.plugin;

import java.util.Locale;
import java.util.ResourceBundle;

public final class PluginConstants {

  private static ResourceBundle bundle;

  static {
    bundle = ResourceBundle.getBundle("com.ellelia.plugin.PluginConstants", Locale.getDefault());
  }


  public static final String get(String key) {
    return bundle.getString(key);
  }

  /**
   * Call after changing the default Locale; otherwise the class keeps the bundle it loaded first.
   */
  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle("com.ellelia.plugin.PluginConstants", Locale.getDefault());
  }

}
