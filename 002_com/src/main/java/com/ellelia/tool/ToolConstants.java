package com.ellelia.tool;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ToolConstants {

  /**
   * Loaded once per class. After the default locale changes, localeChanged must be called or get
   * keeps returning the old language.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle("com.ellelia.tool.ToolConstants", Locale.getDefault());


  /**
   * Returns localized Resource.
   */
  public static final String get(String key) {
    return bundle.getString(key);
  }


  /**
   * Returns whether the language of the default locale is English.
   */
  public static final boolean isEnglish() {
    // Only the language is compared, so any English-language locale counts.
    if (Locale.getDefault().getLanguage().equals(Locale.US.getLanguage())) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Reloads the bundle for the current default locale.
   */
  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle("com.ellelia.tool.ToolConstants", Locale.getDefault());
  }
}
