/*
 * Displays the given URL and returns whether that succeeded.
 */
package com.ellelia.help;

public interface HtmlViewer {
  public boolean show(String url);
}
