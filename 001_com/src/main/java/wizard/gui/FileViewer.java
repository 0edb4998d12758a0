/*
 * Supplies the console's Files tab as a Hideable item with index 2. The constructor builds a file
 * tree rooted at the preferred directory inside a scroll pane. setVisible then adds or removes
 * that same scroll pane in the console's tab pane.
 */
package wizard.gui;

import com.ellelia.file.FileTree;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Hideable;

import java.io.File;

import javax.swing.JScrollPane;

import wizard.app.WizardApp;

/**
 * A hideable tab showing a tree of files.
 */
class FileViewer implements Hideable
{  
  protected WizardConsole console;
  protected boolean visible;
  protected JScrollPane scroller;
  protected FileTree tree;

  public FileViewer(WizardConsole console)
  {
    String currentDir = 
      WizardApp.getWizardApp().getWizardPreferences().getFileViewerRoot();
    
    // If the file viewer root doesn't exist anymore, use the current
    // base directory.

    if (!new File(currentDir).exists()) {
      currentDir = FileUtil.getCurrentBaseParent();
    }

    this.console = console;
    this.visible = false;
    this.tree = new FileTree(currentDir);
    this.tree.setActionSetManager(
      WizardApp.getWizardApp().getFileActionSetManager());
    this.scroller = new JScrollPane(tree);
  }
	
  public int getIndex()
  {
    return 2;
  }
	
  public String getName()
  {
    return "file viewer";
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean vis)
  {
    // Acting only on a real change prevents adding the tab twice or removing one that is absent.
    // Showing also selects the new tab, and both paths revalidate and repaint the pane.
    if (vis != visible) {
      visible = vis;

      if (visible) {
        console.tabPane.addTab("Files", null, scroller, "Directories");
        console.tabPane.setSelectedComponent(scroller);
      }
      else {
        console.tabPane.remove(scroller);
      }
      console.tabPane.validate();
      console.tabPane.repaint();
    }
  }
}
