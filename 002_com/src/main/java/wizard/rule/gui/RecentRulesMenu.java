/*
 * Keeps the most recent rule files, up to maxSize, and rebuilds the menu after each add. The list
 * is newest first, numbered from 1 with a digit mnemonic. Choosing an item passes its file to the
 * RecentRulesMenuUser. Until the first add, the menu shows a disabled "[none]" item.
 */
package wizard.rule.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import wizard.WizardConstants;

public class RecentRulesMenu extends JMenu {
  Vector recentFiles;
  RecentRulesMenuUser user;
  int maxSize;

  public RecentRulesMenu(RecentRulesMenuUser user) {
    this(user, 4);
  }

  public RecentRulesMenu(RecentRulesMenuUser user, int max) {
    super(WizardConstants.get("recent.files"));

    maxSize = max;
    this.user = user;
    recentFiles = new Vector();
    JMenuItem si = new JMenuItem("[none]");
    si.setEnabled(false);
    add(si);
  }

  public void addRecentFile(File f) {
    // Do not allow path duplicates
    while (recentFiles.contains(f)) {
      recentFiles.removeElement(f);
    }
    // Make sure we don't have more elements than maxSize
    while (recentFiles.size() >= maxSize) {
      recentFiles.removeElementAt(0);
    }

    recentFiles.addElement(f);

    // Need to recreate the menu
    removeAll();
    // The vector is read from its end, so the newest file gets number 1.
    for (int i = 1; i <= recentFiles.size(); i++) {
      final File nextFile = (File) recentFiles.elementAt(recentFiles.size() - i);
      String si = String.valueOf(i);
      JMenuItem sm = null;
      try {
        sm = new JMenuItem(si + " " + nextFile.getCanonicalPath());
      } catch (IOException ex) {
        // When the canonical path cannot be resolved, the absolute path is shown instead.
        sm = new JMenuItem(si + " " + nextFile.getAbsolutePath());

      }
      sm.setMnemonic(si.charAt(0));
      sm.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              user.openRecentRule(nextFile);
            }
          });
      add(sm);
    }

    invalidate();
  }

  /**
   * This returns the live vector, ordered oldest to newest.
   */
  public Vector getRecentFiles() {
    return recentFiles;
  }
}
