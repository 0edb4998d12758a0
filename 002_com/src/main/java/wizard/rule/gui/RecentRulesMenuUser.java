/*
 * The callback a RecentRulesMenu calls with the file the user chose.
 */
package wizard.rule.gui;

import java.io.File;

public interface RecentRulesMenuUser {
  public void openRecentRule(File f);
}
